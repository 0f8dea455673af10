/*
 * The card format definition that a badge is stored with.
 */
package z9.open.niagara.access;

/** A Wiegand card format, handed to {@link AccessStore#putBadge} with each badge. */
public final class WiegandFormatDef {
}
