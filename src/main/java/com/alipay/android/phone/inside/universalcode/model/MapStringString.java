/*
 * Wire message carrying string pairs as a repeated list of EntryStringString under tag 1.
 * fillTagValue stores the list through immutableCopyOf, and the copy constructor through copyOf.
 */
package com.alipay.android.phone.inside.universalcode.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

public final class MapStringString extends Message {

    public static final List<EntryStringString> DEFAULT_ENTRIES = Collections.emptyList();

    public static final int TAG_ENTRIES = 1;

    @ProtoField(tag = TAG_ENTRIES, label = REPEATED)
    public List<EntryStringString> entries;

    public MapStringString() {
    }

    public MapStringString(MapStringString in) {
        super(in);
        if (in == null) return;
        entries = copyOf(in.entries);
    }

    public MapStringString fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_ENTRIES:
                this.entries = immutableCopyOf((List<EntryStringString>) value);
                break;
        }
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MapStringString)) return false;
        MapStringString o = (MapStringString) other;
        return equals(entries, o.entries);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A null entries list caches 1 instead of 0, so even that case is computed only once;
        // otherwise List.hashCode is used and cached.
        return result != 0 ? result : (hashCode = entries != null ? entries.hashCode() : 1);
    }

}
