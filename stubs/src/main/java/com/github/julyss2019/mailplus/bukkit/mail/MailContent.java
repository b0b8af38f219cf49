package com.github.julyss2019.mailplus.bukkit.mail;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.ItemStack;

/** Stand-in for MailPlus's mail content: title, text and attached items. */
public class MailContent {

    private final String title;
    private final String content;
    private final List<ItemStack> items;

    private MailContent(Builder builder) {
        this.title = builder.title;
        this.content = builder.content;
        this.items = new ArrayList<>(builder.items);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public static class Builder {
        private String title = "";
        private String content = "";
        private List<ItemStack> items = new ArrayList<>();

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder items(List<ItemStack> items) {
            this.items = items;
            return this;
        }

        public MailContent build() {
            return new MailContent(this);
        }
    }
}
