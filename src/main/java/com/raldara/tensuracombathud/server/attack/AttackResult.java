/*
 * Outcome of a tracked hit, chosen at each damage stage and written to the debug log.
 */
package com.raldara.tensuracombathud.server.attack;

public enum AttackResult {
    CANCELLED,
    ZERO_DAMAGE,
    SUCCESS
}
