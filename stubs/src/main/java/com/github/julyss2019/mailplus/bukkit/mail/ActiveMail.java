package com.github.julyss2019.mailplus.bukkit.mail;

import com.github.julyss2019.mailplus.bukkit.mail.sender.impl.SystemSender;
import com.github.julyss2019.mailplus.bukkit.player.MailPlayer;

/** Stand-in for MailPlus's mail in a mailbox: sender, receiver, content and an unread mark. */
public class ActiveMail {

    private final SystemSender sender;
    private final MailPlayer receiver;
    private final MailContent content;
    private volatile boolean unread;

    public ActiveMail(SystemSender sender, MailPlayer receiver, MailContent content, boolean unread) {
        this.sender = sender;
        this.receiver = receiver;
        this.content = content;
        this.unread = unread;
    }

    public SystemSender getSender() {
        return sender;
    }

    public MailPlayer getReceiver() {
        return receiver;
    }

    public MailContent getContent() {
        return content;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
