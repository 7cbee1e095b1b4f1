/*
 * Gson adapter for long fields whose read never fails. It takes the JSON value as text and maps
 * anything too long or unparseable to Long.MAX_VALUE.
 */
package com.zaltatro.android.kuqun.contribution.protocol;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.zaltatro.android.common.entity.INotObfuscateEntity;

import java.io.IOException;

/**
 * 防止long型根本装载不了所引起的bug
 */
public class LongTypeAdapter extends TypeAdapter<Long> implements INotObfuscateEntity {

    /**
     * The 19-character length of this text is the cutoff used in read.
     */
    private String maxLongValue = String.valueOf(Long.MAX_VALUE);
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        Long value = 0L;
        try {
            String jsonValue = in.nextString();
            // This tests length, not value. Any text of 19 or more characters, such as
            // 1000000000000000000, becomes MAX_VALUE, while "-5" has 2 characters and parses to
            // -5.
            if (jsonValue.length() >= maxLongValue.length())
                value = Long.MAX_VALUE;
            else {
                value = Long.valueOf(jsonValue);
            }
        } catch (Exception e) {
            // A JSON null, non-numeric text or any other read error also yields MAX_VALUE, not 0.
            value = Long.MAX_VALUE;
            e.printStackTrace();
        }
        return value;
    }
}
