/*
 * Declares the storage calls the access module uses to create, look up and delete its records,
 * grouped by kind. Cardholders, schedules, rights and scheduled unlocks are keyed by UUID,
 * holidays by integer id, badge deletion by credential number, anchor rights by an ordinal, and
 * door settings by door name. Grants link a person key to a right key and can be read from either
 * side. The delete-ours methods and purgeForeignAccessRecords divide records into those this
 * module owns and those it does not. An apply run can be bracketed by beginApply and endApply,
 * which do nothing by default.
 */
package z9.open.niagara.access;

import java.util.List;
import java.util.UUID;

import z9.open.niagara.store.Z9LocalStore;

/**
 * Persistence seam for the access records the controller manages: cardholders, badges,
 * schedules, holidays, access rights, grants, scheduled unlocks, threat/lockdown state and
 * anchor rights.
 */
public interface AccessStore {

    // ---- cardholders ----
    boolean personExists(UUID key);

    /**
     * The cardRevoked flag belongs to the person record and is separate from each badge's active
     * flag in putBadge.
     */
    void putPerson(UUID key, String firstName, String middleName, String lastName,
                   String companyName, boolean cardRevoked);

    void deletePerson(UUID key);

    /** Deletes every cardholder owned by this module. */
    void deleteOurPersons();

    // ---- badges ----
    void putBadge(String badgeId, int credential, UUID personKey, boolean active, long issueDate,
                  long expirationDate, int facilityCode, int wiegandFormatId, WiegandFormatDef wiegandFormat);

    /**
     * Badges are deleted by credential number, not by the badgeId string that putBadge receives.
     */
    void deleteBadgeForCred(int credential);

    /** Deletes every badge owned by this module. */
    void deleteOurBadges();

    // ---- schedules ----
    boolean scheduleExists(UUID key);

    /**
     * The weekly intervals hold the schedule's times, and the active flag is stored with them.
     */
    void putSchedule(UUID key, String name, List<ScheduleDef.WeeklyInterval> weeklyIntervals, boolean active);

    /** Writes a placeholder schedule under {@code key} that grants no access. */
    void putDenyAllSchedulePlaceholder(UUID key);

    void deleteSchedule(UUID key);

    void deleteOurSchedules();

    // ---- holidays ----
    void upsertHoliday(int holidayId, int month, int day, int year, int supplementLengthDays, boolean repeatsYearly,
                       int holidayType);

    void deleteHoliday(int holidayId);

    void deleteAllHolidays();

    // ---- access rights ----
    void putRight(UUID key, String name, int priv, UUID scheduleKey, String description);

    /** Creates/updates one person's personal access right. */
    void putPersonalRight(UUID key, String name, UUID personKey, String description);

    /** Keys of the access rights carrying the given privilege. */
    List<UUID> rightKeysForPriv(int priv);

    void deleteRight(UUID key);

    /**
     * Takes the same privilege number that rightKeysForPriv uses to list rights.
     */
    void deleteRightsForPriv(int priv);

    void deleteOurRights();

    /** Removes access records this module does not own and reports how many of each kind went. */
    ForeignPurgeCounts purgeForeignAccessRecords();

    // ---- anchor rights ----
    UUID anchorKey(int anchorOrd);

    boolean anchorExists(int anchorOrd);

    /**
     * Anchor rights are addressed by ordinal, and anchorKey maps that ordinal to a UUID key.
     */
    void ensureAnchorRight(int anchorOrd);

    void deleteAnchorRight(int anchorOrd);

    List<UUID> personsGrantedAnchor(int anchorOrd);

    // ---- grants ----
    void addGrant(UUID personKey, UUID rightKey);

    void removeGrant(UUID personKey, UUID rightKey);

    List<UUID> rightsGrantedToPerson(UUID personKey);

    /**
     * The reverse of rightsGrantedToPerson: it lists the people who hold one right.
     */
    List<UUID> personsGrantedRight(UUID accessRightKey);

    /** The privilege the given access right carries. */
    int privOfRight(UUID accessRightKey);

    // ---- scheduled unlocks ----
    void putScheduledUnlock(UUID key, String doorName, UUID scheduleId, boolean enabled);

    List<UUID> scheduledUnlockKeysForDoor(String doorName);

    void deleteScheduledUnlock(UUID key);

    void deleteOurScheduledUnlocks();

    /** Releases unlock schedules no longer referenced; returns how many were released. */
    int releaseOrphanedUnlockSchedules();

    // ---- door threat mode ----
    void setDoorThreatMode(String doorName, ThreatMode mode);

    /**
     * Takes the full list of door names in one call, unlike the per-door setters around it.
     */
    void reconcileThreatInfrastructure(List<String> doorNames);

    // ---- lockdown exemptions ----
    void setPersonLockdownExempt(UUID personKey, boolean enabled, boolean wasNotified);

    void setDoorLockdownExempt(String doorName, boolean enabled);

    void reconcileDoorEventHistory(String doorName, boolean historyEnabled, boolean withdrewGrants);

    void setDoorScheduleOverride(String doorName, boolean enabled);

    /** Brackets one apply run together with {@link #endApply}; no-op by default. */
    default void beginApply() {}

    /**
     * Closes the run that beginApply opened.
     */
    default void endApply() {}

    /** Sink for persisting card formats, or {@code null} when the store has none. */
    default Z9LocalStore.PersistenceSink formatStoreSink() {
        // Callers must handle null, because this default returns it.
        return null;
    }
}
