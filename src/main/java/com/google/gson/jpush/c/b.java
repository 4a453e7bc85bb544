/*
 * Builds four message strings when the class loads, and through a(reader) moves a reader's cached
 * state field i to a new value. For an h reader the call goes to its o() method. For any other
 * reader, i is computed through access$5400 when it is zero, then 13 becomes 9, 12 becomes 8 and
 * 14 becomes 10. Any other value throws IllegalStateException, whose text joins the four messages
 * with values taken from the reader.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u_2;

final class b extends u_2 {
    /**
     * Filled once by the static initializer; only the exception message in a uses it.
     */
    private static final String[] messages;

    static {
        // Each pass transforms the current string character by character, interns the result and
        // stores it in the next slot of a four-slot array.
        String[] toDestroy = new String[4];
        String str = "";
        int toggle = -1;
        String[] ptr_to_toDestroy = toDestroy;
        int arrayIndex = 0;
        label_42:
        while (true) {
            char[] letters = str.toCharArray();
            int len = letters.length;
            int i;
            boolean toFinish;
            if (len <= 1) {
                i = 0;
                toFinish = false;
            } else {
                i = 0;
                toFinish = true;
            }
            while (true) {
                if (!toFinish) {
                    int keyIndex = i;
                    char[] ptr_to_letters = letters;
                    while (true) {
                        char c = ptr_to_letters[i];
                        int key;
                        // The key repeats every five characters, chosen by the character's index
                        // mod 5.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 5;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 32;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        // Each character is XORed in place with that position's key.
                        ptr_to_letters[i] = (char) (key ^ c);
                        i = keyIndex + 1;
                        if (len != 0) {
                            break;
                        }
                        ptr_to_letters = letters;
                        keyIndex = i;
                        i = len;
                    }
                    toFinish = true;
                    continue;
                }
                if (len <= i) {
                    String finished = new String(letters).intern();
                    // toggle moves from -1 to 0, 1 and 2 and fills slots 0, 1, 2 and 3 in that
                    // order; case 2 publishes the finished array and leaves the loop.
                    switch (toggle) {
                        case 0:
                            toDestroy[arrayIndex] = finished;
                            str = "";
                            arrayIndex = 2;
                            toDestroy = ptr_to_toDestroy;
                            toggle = 1;
                            continue label_42;
                        case 1:
                            toDestroy[arrayIndex] = finished;
                            arrayIndex = 3;
                            toDestroy = ptr_to_toDestroy;
                            str = "";
                            toggle = 2;
                            continue label_42;
                        case 2:
                            toDestroy[arrayIndex] = finished;
                            messages = ptr_to_toDestroy;
                            break label_42;
                        default:
                            toDestroy[arrayIndex] = finished;
                            str = "";
                            arrayIndex = 1;
                            toDestroy = ptr_to_toDestroy;
                            toggle = 0;
                            continue label_42;
                    }
                }
                toFinish = false;
            }
        }
    }

    b() {
    }

    @Override
    public final void a(a reader) {
        // An h reader is handled entirely by its own method, and the cached-state logic below is
        // skipped.
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        int i = reader.i;
        // Zero means no cached value yet, so the value is computed first.
        if (i == 0) {
            i = a.access$5400(reader);
        }
        if (i == 13) {
            reader.i = 9;
        } else if (i == 12) {
            reader.i = 8;
        } else if (i == 14) {
            reader.i = 10;
        } else {
            // The message alternates stored text with the reader's f(), access$5700, u() and q()
            // values, in the order messages 3, 0, 2 and 1.
            throw new IllegalStateException(new StringBuilder(messages[3]).append(reader.f()).append(messages[0])
                    .append(a.access$5700(reader)).append(messages[2]).append(reader.u()).append(messages[1])
                    .append(reader.q()).toString());
        }
    }
}
