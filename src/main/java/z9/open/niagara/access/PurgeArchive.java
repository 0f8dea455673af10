/*
 * Collects removed records into six fixed CSV tables, which callers fill through the table
 * accessors, and then serializes them. toZip writes summary.txt plus one CSV per table.
 * fingerprint hashes the same CSV text, so identical table contents always give the same name
 * suffix. fileName builds the archive name pattern and isArchiveOf recognizes it, which lets a
 * Sink check whether an archive with a given fingerprint is already stored. Every field passes
 * through csvField, and text columns also get an apostrophe before all-digit values.
 */
package z9.open.niagara.access;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Archive of the records a foreign-record purge removes: one CSV table per record kind, zipped
 * together with a summary. The archive file name carries a UTC stamp and a fingerprint of the
 * table contents.
 */
public final class PurgeArchive {

    public static final String PERSONS = "persons.csv";
    public static final String BADGES = "badges.csv";
    public static final String ACCESS_RIGHTS = "access-rights.csv";
    public static final String GRANTS = "grants.csv";
    public static final String CARD_FORMATS = "card-formats.csv";
    public static final String STRIKE_LINKS = "strike-links.csv";

    /** Archive file name for the given UTC stamp and fingerprint. */
    public static String fileName(String utcStamp, String fingerprint) {
        return "foreign-records-" + utcStamp + "-" + fingerprint + ".zip";
    }

    /** Whether a file name is an archive with the given fingerprint. */
    public static boolean isArchiveOf(String fileName, String fingerprint) {
        // Matches only the prefix and the "-fingerprint.zip" suffix, so the stamp between them can
        // be anything. For example, foreign-records-X-ab12.zip matches the fingerprint ab12.
        return fileName.startsWith("foreign-records-") && fileName.endsWith("-" + fingerprint + ".zip");
    }

    /**
     * One CSV table. Rows are raw strings in header order; all-digit values in the text columns
     * get a leading apostrophe so spreadsheets keep leading zeros.
     */
    public static final class Table {
        private final String fileName;
        private final String[] header;
        private final List<String[]> rows = new ArrayList<String[]>();
        // columns whose all-digit values are written as text
        private final boolean[] digitsAsText;

        /**
         * textColumns are matched by header name, and a name that is not in the header is ignored.
         * The flags stay aligned with column positions.
         */
        Table(String fileName, String[] header, String... textColumns) {
            this.fileName = fileName;
            this.header = header;
            this.digitsAsText = new boolean[header.length];
            List<String> text = Arrays.asList(textColumns);
            for (int i = 0; i < header.length; i++) {
                digitsAsText[i] = text.contains(header[i]);
            }
        }

        public void add(String... values) {
            // Each row must have exactly one value per header column, because toCsv indexes
            // digitsAsText by the row's positions.
            if (values.length != header.length) {
                throw new IllegalArgumentException(fileName + ": " + values.length + " values for "
                        + header.length + " columns");
            }
            // The caller's array is stored as it is, so later changes to that array show up in the
            // CSV and in the fingerprint.
            rows.add(values);
        }

        public String fileName() {
            return fileName;
        }

        public List<String[]> rows() {
            // Read-only view, so rows can be added only through add.
            return Collections.unmodifiableList(rows);
        }

        String toCsv() {
            StringBuilder sb = new StringBuilder();
            appendRow(sb, header);
            for (String[] r : rows) {
                // Works on a copy, so the apostrophe goes only into the output and the stored row
                // stays raw for later toCsv or fingerprint calls.
                String[] out = r.clone();
                for (int i = 0; i < out.length; i++) {
                    // Only values made entirely of digits qualify. "0123" becomes "'0123", while
                    // "12a" stays as it is.
                    if (digitsAsText[i] && out[i] != null && out[i].matches("\\d+")) {
                        out[i] = "'" + out[i];
                    }
                }
                appendRow(sb, out);
            }
            return sb.toString();
        }
    }

    /** Where archives are stored. */
    public interface Sink {
        /** Stores the archive and returns where it was written. */
        String write(String fileName, byte[] zip) throws IOException;

        /** Whether an archive with this fingerprint is already stored. */
        boolean holds(String fingerprint);
    }

    /**
     * Only pin here and credential in badges are text columns, so only those keep leading zeros
     * when opened in a spreadsheet.
     */
    private final Table persons = new Table(PERSONS,
            new String[]{"personId", "firstName", "middleInitial", "lastName", "employeeId", "department",
                    "pin"}, "pin");
    private final Table badges = new Table(BADGES,
            new String[]{"badgeId", "credential", "facilityCode", "description", "status", "ownerPersonId",
                    "wiegandFormatId", "issueDate", "expirationDate"},
            "credential");
    private final Table rights = new Table(ACCESS_RIGHTS,
            new String[]{"accessRightId", "name", "description", "scheduleId"});
    private final Table grants = new Table(GRANTS,
            new String[]{"personId", "personName", "accessRightId", "accessRightName", "startDate",
                    "endDate"});
    private final Table formats = new Table(CARD_FORMATS,
            new String[]{"wiegandFormatId", "name", "bitLength", "credentialStart", "credentialLength",
                    "facilityStart", "facilityLength", "parityBits", "format", "parity",
                    "facilityCode"});
    private final Table strikeLinks = new Table(STRIKE_LINKS,
            new String[]{"strike", "linkName", "sourceOrd", "sourceSlot", "targetSlot"});

    public Table persons() { return persons; }
    public Table badges() { return badges; }
    public Table rights() { return rights; }
    public Table grants() { return grants; }
    public Table formats() { return formats; }
    public Table strikeLinks() { return strikeLinks; }

    /**
     * This fixed order sets both the zip entry order and the hash input order, so reordering it
     * changes every fingerprint.
     */
    private List<Table> tables() {
        List<Table> all = new ArrayList<Table>();
        all.add(persons); all.add(badges); all.add(rights); all.add(grants); all.add(formats);
        all.add(strikeLinks);
        return all;
    }

    /** The archive as one zip: {@code summary.txt} plus one CSV per table. */
    public byte[] toZip(String summary) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        try {
            // The summary is written first and is not hashed by fingerprint, so archives with the
            // same tables but different summaries share a fingerprint.
            putEntry(zip, "summary.txt", summary);
            for (Table t : tables()) {
                putEntry(zip, t.fileName, t.toCsv());
            }
        } finally {
            // Closing writes the zip's central directory, so toByteArray must run after this point
            // or the bytes are incomplete.
            zip.close();
        }
        return bytes.toByteArray();
    }

    /** Hex of the first 8 bytes of SHA-256 over the table CSVs in fixed order. */
    public String fingerprint() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (Table t : tables()) {
                // Hashes the same CSV text the zip holds, apostrophe prefixes included, so the
                // fingerprint follows the table contents only.
                md.update(t.toCsv().getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            byte[] digest = md.digest();
            // Keeps 8 of the 32 digest bytes, which gives 16 hex characters. The "& 0xff" turns a
            // negative byte such as -1 into "ff" instead of a sign-extended value.
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform.
            throw new IllegalStateException(e);
        }
    }

    /** Per-table row counts, one line each. */
    public String counts() {
        StringBuilder sb = new StringBuilder();
        for (Table t : tables()) {
            // Reads the raw row list. For example, two persons give "persons.csv: 2".
            sb.append(t.fileName).append(": ").append(t.rows.size()).append('\n');
        }
        return sb.toString();
    }

    private static void putEntry(ZipOutputStream zip, String name, String text)
            throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static void appendRow(StringBuilder sb, String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(csvField(values[i]));
        }
        // Every row ends in CRLF, including the last one.
        sb.append("\r\n");
    }

    /**
     * One CSV field. Values beginning with {@code = + - @} get a leading apostrophe so
     * spreadsheets do not run them as formulas; fields containing a comma, quote, CR or LF are
     * quoted with inner quotes doubled.
     */
    static String csvField(String v) {
        // A null value becomes an empty field.
        if (v == null) {
            return "";
        }
        String s = v;
        // The check runs before quoting, so the apostrophe ends up inside any quotes. For example,
        // "-5" becomes "'-5" and "=SUM(A1)" becomes "'=SUM(A1)".
        if (!s.isEmpty() && "=+-@".indexOf(s.charAt(0)) >= 0) {
            s = "'" + s;
        }
        if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\r') < 0 && s.indexOf('\n') < 0) {
            return s;
        }
        // For example, a"b,c becomes "a""b,c".
        return '"' + s.replace("\"", "\"\"") + '"';
    }

}
