/*
 * Maps one player's eight counters to the table tns_player_intensify_data, keyed by player name.
 * Each add method raises one counter by one and then passes the whole object to DatabaseClient's
 * SQL client through apply, so every increment is its own write.
 */
package io.dalronia.tintensifyplus.data.entity;

import io.dalronia.aoitoriproject.database.orm.sign.AggregateRoot;
import io.dalronia.aoitoriproject.database.orm.sign.Cache;
import io.dalronia.aoitoriproject.database.orm.sign.Entity;
import io.dalronia.aoitoriproject.database.orm.sign.Key;
import io.dalronia.aoitoriproject.database.orm.sign.PlayerName;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import lombok.Data;

@Data
@Cache(cacheType = Cache.CacheType.PLAYER_EXCLUSIVE_DATA)
@Entity(tableName = "tns_player_intensify_data")
public class PlayerIntensifyData {
    @AggregateRoot
    public Long id;
    @Key
    @PlayerName
    public String playerName;

    public Integer duanZao;
    public Integer juXing;
    public Integer jinHua;
    public Integer jueXing;
    public Integer chongSheng;
    public Integer juanZhou;
    public Integer juanZhouChaiXie;
    public Integer baoshi;

    /**
     * The add methods unbox these Integers, so each counter needs a non-null value before its
     * first increment.
     */
    public void clean() {
        duanZao = 0;
        juXing = 0;
        jinHua = 0;
        jueXing = 0;
        chongSheng = 0;
        juanZhou = 0;
        juanZhouChaiXie = 0;
        baoshi = 0;
    }

    /**
     * The increment comes before apply, so the written object already holds the new count.
     */
    public void addBaoShi() {
        baoshi++;
        DatabaseClient.sqlClient.apply(this);
    }

    public void addDuanZao() {
        duanZao++;
        DatabaseClient.sqlClient.apply(this);
    }

    public void addJuXing() {
        juXing++;
        DatabaseClient.sqlClient.apply(this);
    }

    public void addJinHua() {
        jinHua++;
        DatabaseClient.sqlClient.apply(this);
    }

    public void addJueXing() {
        jueXing++;
        DatabaseClient.sqlClient.apply(this);
    }

    public void addChongSheng() {
        chongSheng++;
        DatabaseClient.sqlClient.apply(this);
    }

    public void addJuanZhou() {
        juanZhou++;
        DatabaseClient.sqlClient.apply(this);
    }

    public void addJuanZhouChaiXie() {
        juanZhouChaiXie++;
        DatabaseClient.sqlClient.apply(this);
    }
}
