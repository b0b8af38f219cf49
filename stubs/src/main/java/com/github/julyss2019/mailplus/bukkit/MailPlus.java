package com.github.julyss2019.mailplus.bukkit;

import com.github.julyss2019.mailplus.bukkit.mail.MailManager;

/** Stand-in for the MailPlus plug-in object: owns the mail manager. */
public final class MailPlus {

    private final MailManager mailManager = new MailManager();

    public MailManager getMailManager() {
        return mailManager;
    }
}
