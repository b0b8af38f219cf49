package com.github.julyss2019.mailplus.bukkit.player;

import com.github.julyss2019.mailplus.bukkit.MailPlus;
import java.util.UUID;

/** Stand-in for MailPlus's mail player: a mailbox owner, by UUID. */
public class MailPlayer {

    private final UUID uuid;

    public MailPlayer(MailPlus plugin, UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
