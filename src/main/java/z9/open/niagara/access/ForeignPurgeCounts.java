/*
 * Holds an immutable tally of how many records of each kind one foreign-record purge removed, with
 * a total and a readable summary line.
 */
package z9.open.niagara.access;

/**
 * What one {@link AccessStore#purgeForeignAccessRecords} pass removed, counted per record kind.
 */
public final class ForeignPurgeCounts {

    /** The empty result — nothing purged. */
    public static final ForeignPurgeCounts NONE = new ForeignPurgeCounts(0, 0, 0, 0, 0);

    private final int persons;
    private final int badges;
    private final int rights;
    private final int formats;
    private final int strikeLinks;

    public ForeignPurgeCounts(int persons, int badges, int rights, int formats, int strikeLinks) {
        this.persons = persons;
        this.badges = badges;
        this.rights = rights;
        this.formats = formats;
        this.strikeLinks = strikeLinks;
    }

    public int persons() { return persons; }
    public int badges() { return badges; }
    public int rights() { return rights; }
    public int formats() { return formats; }
    public int strikeLinks() { return strikeLinks; }

    /** Sum across all kinds. */
    public int total() {
        // A plain int sum. For example, 2 persons, 3 badges and 1 right give 6.
        return persons + badges + rights + formats + strikeLinks;
    }

    @Override public String toString() {
        // Lists every kind, including zeros, for example "0 holder(s), 2 card(s), ...".
        return persons + " holder(s), " + badges + " card(s), " + rights + " access right(s), " + formats
                + " card format(s), " + strikeLinks + " strike schedule/threat link(s)";
    }
}
