/*
 * Turns navigation events into spoken prompts made of sound clip paths, each ending in the suffix
 * SoundPlayer gives for the chosen voice. A maneuver announcement joins a turn clip, an "in" clip
 * and the clips for the spoken distance, and is attempted at most once per 5 seconds;
 * onRouteRequested arms a one-time "route found" message that the next onNewRoute plays. enable
 * and disable gate every playback, and playback errors are printed rather than thrown.
 */
package unnamed;

import java.util.Vector;

public final class VoiceNavigator implements NavigationListener {
    private boolean enabled = true;
    private String suffix;
    /**
     * Time in milliseconds before which onManeuverDistance stays silent; starts at construction
     * time.
     */
    private long lastAnnouncement;
    private boolean routeFound;

    public VoiceNavigator(int voice) {
        this.lastAnnouncement = System.currentTimeMillis();
        this.routeFound = false;
        this.suffix = SoundPlayer.getFileExtension(voice);
    }

    public final void enable() {
        this.enabled = true;
    }

    public final void disable() {
        this.enabled = false;
    }

    private void playFile(String file, boolean important) {
        // When disabled, nothing is logged or played.
        if(this.enabled) {
            MessageLog.log((new StringBuffer()).append("playFile(").append(file).append(")").toString());
            SoundPlayer.playSound(file, important);
        }

    }

    private void playFiles(Vector files, boolean important) {
        if(this.enabled) {
            try {
                MessageLog.log((new StringBuffer()).append("playFile(").append(formatFiles(files)).append(")").toString());
                SoundPlayer.playSounds(files, important);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Wraps each path in brackets for the log, so paths a and b give "[a][b]".
     */
    private static String formatFiles(Vector v) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < v.size(); ++i) {
            buffer.append("[" + (String)v.elementAt(i) + "]");
        }

        return buffer.toString();
    }

    /**
     * Maps the segment's index, and for 5 and 7 its pointIndex, to a clip path without the suffix;
     * null means no prompt. For 5 and 7, pointIndex 0 or 2 gives the left clip and 1 or 3 the
     * right clip, while other pointIndex values, like unlisted indexes, give null. A failure such
     * as a null segment is printed and also gives null.
     */
    private static String turnPrompt(RouteSegment segment) {
        try {
            switch(segment.index) {
                case 0:
                    return null;
                case 2:
                    return "/destination";
                case 3:
                case 4:
                    return "/keep_straight";
                case 5:
                    if(segment.pointIndex != 0 && segment.pointIndex != 2) {
                        if(segment.pointIndex == 1 || segment.pointIndex == 3) {
                            return "/turn_right";
                        }
                        break;
                    } else {
                        return "/turn_left";
                    }
                case 6:
                    return "/u_turn";
                case 7:
                    if(segment.pointIndex != 0 && segment.pointIndex != 2) {
                        if(segment.pointIndex != 1 && segment.pointIndex != 3) {
                            return null;
                        }

                        return "/bear_right";
                    }

                    return "/bear_left";
                case 8:
                    return "/merge";
                case 9:
                    return "/maneuver_alert";
                case 10:
                    return "/enter_highway";
                case 11:
                    return "/exit_highway";
                default:
                    return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    // Splits a formatted distance into the names of the spoken number and unit clips
    private static Vector distancePrompts(double distance) {
        // The first space-separated part is read as the number and the last as the unit.
        String text = DistanceFormatter.format(distance);
        Vector words = new Vector();

        try {
            Vector parts = Util.split(text, " ");
            String number = (String)parts.firstElement();
            Vector numberParts;
            String digits = (String)(numberParts = Util.split(number, ".")).firstElement();
            int length;
            // Only whole parts of up to three digits are spoken; longer ones produce just the
            // "half" and unit words.
            if((length = digits.length()) <= 3) {
                int tens = 0;
                // For 350: "3", "100" and, since the middle digit is not 0, "and"; then "50"; the
                // final 0 adds nothing, giving 3, 100, and, 50.
                if(length == 3) {
                    words.addElement(digits.substring(length - 3, length - 2));
                    words.addElement("100");
                    if(!digits.substring(length - 2, length - 1).equals("0")) {
                        words.addElement("and");
                    }
                }

                if(length >= 2) {
                    tens = Integer.parseInt(digits.substring(length - 2, length - 1));
                    if(tens != 0) {
                        // A tens digit of 1 speaks the last two digits as one word, so 115 gives
                        // "15" and the units step is skipped.
                        if(tens == 1) {
                            words.addElement(digits.substring(length - 2, length));
                        } else {
                            words.addElement(String.valueOf(tens * 10));
                        }
                    }
                }

                if(length >= 1 && tens != 1) {
                    String last = digits.substring(length - 1, length);
                    if(!last.equals("0")) {
                        words.addElement(last);
                    }
                }
            }

            // Any fraction other than "0" adds "half": "1.5 Km" gives 1, half, kilometer.
            if(numberParts.size() == 2 && !((String)numberParts.lastElement()).equals("0")) {
                words.addElement("half");
            }

            if(((String)parts.lastElement()).equals("Km")) {
                // Singular only when the whole part is exactly "1"; units other than "Km" and "m"
                // add no unit word.
                if(numberParts.firstElement().equals("1")) {
                    words.addElement("kilometer");
                } else {
                    words.addElement("kilometers");
                }
            } else if(((String)parts.lastElement()).equals("m")) {
                words.addElement("meters");
            }

            return words;
        } catch (Throwable e) {
            e.printStackTrace();
            return words;
        }
    }

    public final void onRouteStateChanged(boolean loading) {
    }

    /**
     * Plays once after onRouteRequested has set routeFound, then clears the flag.
     */
    public final void onNewRoute(RouteHolder holder) {
        try {
            if(this.routeFound) {
                Vector files;
                (files = new Vector()).addElement((new StringBuffer()).append("/route_found").append(this.suffix).toString());
                files.addElement((new StringBuffer()).append("/navigating").append(this.suffix).toString());
                this.playFiles(files, false);
                this.routeFound = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onRouteNotFound() {
        try {
            this.playFile((new StringBuffer()).append("/route_not_found").append(this.suffix).toString(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onRerouting() {
    }

    public final void onRouteRequested() {
        this.routeFound = true;
    }

    public final void onArrival() {
        try {
            // Arrival is the only prompt played with the important flag set to true.
            this.playFile((new StringBuffer()).append("/reached_destination").append(this.suffix).toString(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void onManeuversAhead(RouteSegment[] segments) {
    }

    public final void onRouteCleared() {
    }

    public final void onManeuverDistance(RouteSegment segment, double distance) {
        try {
            // Returns until the clock passes lastAnnouncement; otherwise the next allowed time
            // moves 5000 ms ahead, even when no turn prompt follows.
            if(this.lastAnnouncement >= System.currentTimeMillis()) {
                return;
            }

            this.lastAnnouncement = System.currentTimeMillis() + 5000L;

            try {
                Vector files = new Vector();
                String prompt;
                // Only segments with a turn prompt are announced; a left turn at 350 m plays
                // /turn_left, /in, /3, /100, /and, /50 and /meters, each with the suffix.
                if((prompt = turnPrompt(segment)) != null) {
                    files.addElement((new StringBuffer()).append(prompt).append(this.suffix).toString());
                    files.addElement((new StringBuffer()).append("/in").append(this.suffix).toString());
                    Vector words = distancePrompts(distance);

                    for(int i = 0; i < words.size(); ++i) {
                        files.addElement((new StringBuffer()).append("/").append((String)words.elementAt(i)).toString() + this.suffix);
                    }

                    this.playFiles(files, false);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
