// Stand-in for the unidentified log library the app calls as com.c.a (names kept as called): the file logger.
// Given a folder it writes log.csv in it (given a file, that file), one line per message:
// time;level;tag;message, appended.
package com.c.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class c {
    private final File file;
    private final Writer writer;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public c(File location) throws IOException {
        file = location.isDirectory() ? new File(location, "log.csv") : location;
        writer = new FileWriter(file, true);
    }

    synchronized void write(String level, String tag, String msg) {
        try {
            writer.write(timeFormat.format(new Date()) + ";" + level + ";" + tag + ";"
                    + String.valueOf(msg).replace('\n', ' ') + "\n");
            writer.flush();
        } catch (IOException e) {
            // The message is lost; logging never stops the caller.
        }
    }

    File getFile() {
        return file;
    }
}
