/*
 * Implements every IClientFeedback callback as a no-op, so any packet passed to it is ignored; the
 * class holds no state.
 */
package com.raldara.tensuracombathud.platform;

import com.raldara.tensuracombathud.network.DamageFeedbackPacket;
import com.raldara.tensuracombathud.network.DamageTypeCatalogPacket;
import com.raldara.tensuracombathud.network.NoEffectPacket;

public final class ServerFeedback implements IClientFeedback {
    @Override
    public void onDamageFeedback(DamageFeedbackPacket packet) {
    }

    @Override
    public void onNoEffect(NoEffectPacket packet) {
    }

    @Override
    public void onDamageTypeCatalog(DamageTypeCatalogPacket packet) {
    }
}
