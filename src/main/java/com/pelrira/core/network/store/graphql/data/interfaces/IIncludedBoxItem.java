package com.pelrira.core.network.store.graphql.data.interfaces;

import kotlin.text.StringsKt;

public interface IIncludedBoxItem {
    String getLabel();
    String getIconUrl();

    Companion Companion = new Companion();
    final class Companion {
        private Companion() {
        }

        public final IIncludedBoxItem create(final String iconUrl, final String label) {
            return new IIncludedBoxItem() {
                @Override
                public String getIconUrl() {
                    // A missing or blank URL becomes null, so callers need only a null check.
                    if (iconUrl == null || StringsKt.isBlank(iconUrl)) {
                        return null;
                    }
                    return iconUrl;
                }

                @Override
                public String getLabel() {
                    // The label is never null: trimmed text, or an empty string when none was
                    // given. Both values are recomputed on every call.
                    if (label != null) {
                        return StringsKt.trim((CharSequence) label).toString();
                    }
                    return "";
                }
            };
        }
    }

}
