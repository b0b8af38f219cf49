package com.github.julyss2019.mailplus.bukkit.api;

import com.github.julyss2019.mailplus.bukkit.MailPlus;
import com.github.julyss2019.mailplus.bukkit.mail.MailManager;

/** Stand-in for MailPlus's API entry point. */
public final class MailPlusAPI {

    private static final MailPlus PLUGIN = new MailPlus();

    private MailPlusAPI() {
    }

    public static MailPlus getPlugin() {
        return PLUGIN;
    }

    public static MailManager getMailManager() {
        return PLUGIN.getMailManager();
    }
}
