package pro.jaltalix.cognichess.support;

/**
 * One row of the country table: its code and its flag as PNG bytes.
 */
public final class Country {

    private String id;
    private byte[] flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getFlag() {
        return flag;
    }

    public void setFlag(byte[] flag) {
        this.flag = flag;
    }
}
