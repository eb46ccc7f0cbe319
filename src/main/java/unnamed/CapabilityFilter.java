/*
 * Base for the checks kept in SelectionSpec.filters; each subclass maps a context and a media item
 * to an IncapableCause.
 */
package unnamed;

import android.content.Context;

import hik.common.ebg.matisse.internal.entity.IncapableCause;
import hik.common.ebg.matisse.internal.entity.Item;

public abstract class CapabilityFilter {

    public abstract IncapableCause checkCapability(Context context, Item item);

}
