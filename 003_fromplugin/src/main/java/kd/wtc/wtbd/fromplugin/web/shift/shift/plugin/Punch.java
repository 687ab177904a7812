/*
 * Carries the id, number and name of one punch-card pairing. Each setter returns the same object,
 * so values can be set in one chain, e.g. new Punch().setId(1).setNumber(...).setName(...).
 */
package kd.wtc.wtbd.fromplugin.web.shift.shift.plugin;

/**
 * 打卡配对项：wtbd_punchcardpair 的一行（id、编码、名称）
 */
public class Punch {
    private long id;
    private String number;
    private String name;

    public long getId() {
        return id;
    }

    public Punch setId(long id) {
        this.id = id;
        return this;
    }

    public String getNumber() {
        return number;
    }

    public Punch setNumber(String number) {
        this.number = number;
        return this;
    }

    public String getName() {
        return name;
    }

    public Punch setName(String name) {
        this.name = name;
        return this;
    }
}
