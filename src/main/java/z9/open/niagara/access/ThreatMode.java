/*
 * The threat level a door is set to.
 */
package z9.open.niagara.access;

/** A door's threat mode, as {@link AccessStore#setDoorThreatMode} sets it. */
public final class ThreatMode {
}
