/*
 * The module's local record store, which may persist card formats through a sink.
 */
package z9.open.niagara.store;

/** The local store of the module's records. */
public final class Z9LocalStore {

    /** Where the store persists card formats, as {@code AccessStore.formatStoreSink()} returns it. */
    public interface PersistenceSink {
    }
}
