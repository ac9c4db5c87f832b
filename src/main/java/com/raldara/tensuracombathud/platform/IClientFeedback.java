/*
 * Receives the three message types, with one method per packet type. ModNetwork's handlers call
 * these methods on the main thread through TensuraCombatHud.CLIENT_FEEDBACK.
 */
package com.raldara.tensuracombathud.platform;

import com.raldara.tensuracombathud.network.DamageFeedbackPacket;
import com.raldara.tensuracombathud.network.DamageTypeCatalogPacket;
import com.raldara.tensuracombathud.network.NoEffectPacket;

public interface IClientFeedback {
    void onDamageFeedback(DamageFeedbackPacket packet);

    void onNoEffect(NoEffectPacket packet);

    void onDamageTypeCatalog(DamageTypeCatalogPacket packet);
}
