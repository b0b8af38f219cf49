/*
 * Adds a PlaceholderAPI expansion with identifier "ti" that shows a player's stored counters as
 * text. Each request lowercases its parameter and looks up the player's data by name through
 * DatabaseClient. It returns one numeric field as a string, and unknown parameters or a missing
 * player yield null.
 */
package io.dalronia.tintensifyplus.core;

import io.dalronia.tintensifyplus.data.DatabaseClient;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderHook extends PlaceholderExpansion {
    @Override
    public String getIdentifier() {
        // PlaceholderAPI matches placeholders by this prefix, so %ti_baoshi% arrives in
        // onPlaceholderRequest with params "baoshi".
        return "ti";
    }

    @Override
    public String getAuthor() {
        return "example-author";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Without a player (offline or no context) every placeholder is unknown.
        if (player == null) {
            return null;
        }
        // Lowercasing makes matching case-insensitive, so "DuanZao" and "duanzao" reach the same
        // case.
        switch (params.toLowerCase()){
            case "duanzao":{
                // Each case does its own lookup by player name and differs from the others only in
                // which getter it calls. String.valueOf turns the result into the returned text.
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getDuanZao());
            }
            case "juxing":{
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getJuXing());
            }
            case "jinhua":{
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getJinHua());
            }
            case "tianfujuexing":{
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getJueXing());
            }
            case "tianfuchongsheng":{
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getChongSheng());
            }
            case "juanzhouqianghua":{
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getJuanZhou());
            }
            case "juanzhouchaixie":{
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getJuanZhouChaiXie());
            }
            case "baoshi":{
                return String.valueOf(DatabaseClient.getPlayerIntensifyData(player.getName()).getBaoshi());
            }
        }
        // Returning null tells PlaceholderAPI the parameter is not handled, so the placeholder
        // text is left unreplaced.
        return null;
    }
}
