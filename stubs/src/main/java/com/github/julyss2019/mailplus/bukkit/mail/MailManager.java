package com.github.julyss2019.mailplus.bukkit.mail;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for MailPlus's mail manager: one mailbox per player UUID, mails in arrival order. */
public class MailManager {

    private final Map<UUID, List<ActiveMail>> mailboxes = new ConcurrentHashMap<>();

    public void sendMail(ActiveMail mail) {
        mailboxes.computeIfAbsent(mail.getReceiver().getUuid(), uuid -> new CopyOnWriteArrayList<>()).add(mail);
    }

    public List<ActiveMail> getMails(UUID uuid) {
        return mailboxes.getOrDefault(uuid, List.of());
    }
}
