package data;

/**
 * One result of a load together with the connectivity state it arrived with.
 */
public class ResultPair {
    public Object list;
    public Object inet;

    public ResultPair(Object list, Object inet) {
        this.list = list;
        this.inet = inet;
    }
}
