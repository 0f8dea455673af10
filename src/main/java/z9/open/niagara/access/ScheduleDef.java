/*
 * The schedule definition whose weekly intervals an access schedule is stored with.
 */
package z9.open.niagara.access;

/** An access schedule, made of weekly intervals. */
public final class ScheduleDef {

    /** One weekly interval of a schedule, as {@link AccessStore#putSchedule} stores it. */
    public static final class WeeklyInterval {
    }
}
