/*
 * Carries the state of one running operation: the kind of object it works on, the operation, a
 * start index, a count and a closed integer range. ObjectActivity hands out instances of it as the
 * current progress. The object kind and the operation are fixed once the constructor runs. The
 * start index, count and range have setters, so one instance can be updated in place instead of
 * being rebuilt. The two nested enums give each kind and operation a readable label through
 * getValue.
 */
package com.norretec.sortlypro.objectlayer;

import java.io.Serializable;

import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntRange;

public final class ActivityProgress implements Serializable {
    /**
     * Set only by the constructor and exposed read-only, like activity below.
     */
    private ObjectType statusObject;
    private ActivityOperation activity;
    private int startIndex;
    private int count;
    /**
     * A Kotlin ClosedRange, so both of its ends count as part of the range.
     */
    private ClosedRange<Integer> objectRange;

    /**
     * Arguments are stored as given, with no checks, so null values and a negative index or count
     * are kept as they are.
     */
    public ActivityProgress(ObjectType statusObject, ActivityOperation activity, int startIndex, int count, ClosedRange<Integer> objectRange) {
        super();
        // These defaults, item, adding and the one-value range 0..0, are replaced by the arguments
        // a few lines down. The final state therefore always equals the parameters passed.
        this.statusObject = ObjectType.item;
        this.activity = ActivityOperation.adding;
        this.objectRange = (new IntRange(0, 0));
        this.statusObject = statusObject;
        this.activity = activity;
        this.startIndex = startIndex;
        this.count = count;
        this.objectRange = objectRange;
    }

    public final ObjectType getStatusObject() {
        return this.statusObject;
    }

    public final ActivityOperation getActivity() {
        return this.activity;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    /**
     * startIndex, count and objectRange can each be changed on their own, so code that updates one
     * must keep the others consistent.
     */
    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final ClosedRange<Integer> getObjectRange() {
        return this.objectRange;
    }

    public final void setObjectRange(ClosedRange<Integer> objectRange) {
        this.objectRange = objectRange;
    }

    public enum ActivityOperation    {
        adding {
            @Override
            public String getValue() {
                return "Adding";
            }
        },
        updating {
            @Override
            public String getValue() {
                return "Updating";
            }
        },
        deleting {
            @Override
            public String getValue() {
                return "Deleting";
            }
        },
        syncing {
            @Override
            public String getValue() {
                return "Syncing";
            }
        },
        uploading {
            @Override
            public String getValue() {
                return "Uploading";
            }
        },
        downloading {
            @Override
            public String getValue() {
                return "Downloading";
            }
        };

        /**
         * Every constant overrides this, so getValue never falls back to a shared default. For
         * example updating gives "Updating".
         */
        public abstract String getValue();
    }

    public enum ObjectType    {
        tag {
            @Override
            public String getValue() {
                return "Tag(s)";
            }
        },
        item {
            @Override
            public String getValue() {
                return "Item(s)";
            }
        },
        photo {
            @Override
            public String getValue() {
                return "Photo(s)";
            }
        },
        attachment {
            @Override
            public String getValue() {
                return "Attachment(s)";
            }
        },
        file {
            @Override
            public String getValue() {
                return "File(s)";
            }
        },
        transaction {
            @Override
            public String getValue() {
                return "Transaction(s)";
            }
        },
        customAttribute {
            @Override
            public String getValue() {
                return "CustomAttribute(s)";
            }
        },
        changes {
            @Override
            public String getValue() {
                return "Changes";
            }
        },
        alert {
            @Override
            public String getValue() {
                return "Alert(s)";
            }
        };

        /**
         * Each label here is a display word such as "Photo(s)" for photo. changes gives "Changes"
         * with no "(s)" suffix.
         */
        public abstract String getValue();
    }

}
