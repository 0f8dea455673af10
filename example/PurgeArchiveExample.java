/*
 * Example of the module's caller after a foreign-record purge: fills a PurgeArchive with the rows
 * that went, builds the summary from the purge tally, and stores the archive as a station file
 * unless an identical one is already there. Run it after the build, from the project's root:
 *   java -Dstation.home=<folder> -cp target/classes example/PurgeArchiveExample.java
 */
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import z9.open.niagara.access.ForeignPurgeCounts;
import z9.open.niagara.access.PurgeArchive;
import z9.open.niagara.access.StationFilePurgeArchiveSink;

/** Archives a few purged records under the station home. */
public class PurgeArchiveExample {

    public static void main(String[] args) throws Exception {
        PurgeArchive archive = new PurgeArchive();
        archive.persons().add("p-1", "Ann", "B", "O'Neil, Jr.", "E100", "Facilities", "0042");
        archive.persons().add("p-2", "Bob", null, "\"Bobby\" Smith", "E200", "Security", "7731");
        archive.badges().add("b-1", "00123", "12", "Lobby card", "active", "p-1", "26", "2026-01-05",
                "2027-01-05");
        archive.rights().add("r-1", "Lobby", "Main lobby doors", "s-1");
        archive.grants().add("p-1", "Ann O'Neil", "r-1", "Lobby", "2026-01-05", null);
        archive.formats().add("26", "Standard 26-bit", "26", "9", "16", "1", "8", "2", "PFFFFFFFFCCCCCCCCCCCCCCCCP",
                "even/odd", "12");
        archive.strikeLinks().add("Door1", "threatLink", "/Threat/level", "out", "threatIn");

        // what purgeForeignAccessRecords reported for these rows
        ForeignPurgeCounts purged = new ForeignPurgeCounts(2, 1, 1, 1, 1);
        String summary = "Foreign-record purge removed " + purged.total() + " record(s): " + purged + "\n"
                + archive.counts();

        String fingerprint = archive.fingerprint();
        PurgeArchive.Sink sink = new StationFilePurgeArchiveSink();
        if (sink.holds(fingerprint)) {
            System.out.println("An identical archive is already stored.");
        } else {
            String stamp = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)
                    .format(Instant.now());
            String path = sink.write(PurgeArchive.fileName(stamp, fingerprint), archive.toZip(summary));
            System.out.println("Wrote " + path);
        }
        System.out.println("Fingerprint: " + fingerprint);
        System.out.print(archive.counts());
    }
}
