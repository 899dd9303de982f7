package com.elnenix.sdy.utils.index;

import com.elnenix.sdy.entity.ZoneEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders zones by name the way a Chinese index does (by pinyin).
 */
public class ZoneEntityIndex implements Comparator<ZoneEntity> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ZoneEntity first, ZoneEntity second) {
        // String.valueOf keeps a null name from throwing; such a name sorts as the text "null".
        return collator.compare(String.valueOf(first.getName()), String.valueOf(second.getName()));
    }
}
