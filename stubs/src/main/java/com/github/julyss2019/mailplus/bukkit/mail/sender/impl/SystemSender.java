package com.github.julyss2019.mailplus.bukkit.mail.sender.impl;

/** Stand-in for MailPlus's system sender: mail sent by the server itself. */
public class SystemSender {

    public String getName() {
        return "系统";
    }
}
