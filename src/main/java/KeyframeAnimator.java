public final class KeyframeAnimator extends PerspectiveCamera2 {
    // true while the last keyframe has not been reached
    public boolean running = false;

    // interpolated pose values
    private static int[] currentValues = new int[7];
    private long startTime;
    
    /**
     * Keys are laid out in a stride of 8, with times ascending.
     */
    private static final int[][] keyframes = {
        // each key: time (ms) followed by seven pose values
        new int[]{
            0, 2000, 2600, 800, 256, -1300, 0, 700,
            3000, 2000, 600, 800, 128, -1300, 0, 700
        },
    };

    public KeyframeAnimator(int width, int height) {
        super(width, height);
    }

    public final void update(int track, long now) {
        // first call starts the timer
        if (startTime == 0) {
            running = true;
            startTime = now;
        }

        // Elapsed time is narrowed to an int.
        currentValues = interpolate(keyframes[track], (int)(now - startTime), currentValues);

        setView(currentValues[0], currentValues[1], currentValues[2], currentValues[3], currentValues[4], currentValues[5]);
        setFieldOfView(currentValues[6]);
    }

    // linear interpolation between the two keys around the given time
    private int[] interpolate(int[] keys, int time, int[] outValues) {
        int t1 = 0, t2 = 0;

        // t1 and t2 are the array indices where each key starts.
        for (int i = 0; i < keys.length; i += 8) {
            if (keys[i] > time) {
                t1 = i - 8;
                t2 = i;
                break;
            } else {
                // past this key, keep it as both ends
                t1 = i;
                t2 = i;
            }
        }

        // clamp the key indices to the array
        t1 = Math.max(0, Math.min(t1, keys.length - 8));
        t2 = Math.max(0, Math.min(t2, keys.length - 8));

        // weights of both keys
        int range = Math.max(1, keys[t2] - keys[t1]);
        // nextWeight is at least 1, so at time 0 the result leans 1/3000 toward the next key:
        // (2600*3000 + 600) / 3000 truncates to 2600.
        int nextWeight = Math.max(1, Math.min(range, time - keys[t1]));
        int prevWeight = Math.max(0, keys[t2] - time);

        outValues[0] = ((keys[t1 + 1] * prevWeight) + (keys[t2 + 1] * nextWeight)) / range;
        outValues[1] = ((keys[t1 + 2] * prevWeight) + (keys[t2 + 2] * nextWeight)) / range;
        outValues[2] = ((keys[t1 + 3] * prevWeight) + (keys[t2 + 3] * nextWeight)) / range;
        outValues[3] = ((keys[t1 + 4] * prevWeight) + (keys[t2 + 4] * nextWeight)) / range;
        outValues[4] = ((keys[t1 + 5] * prevWeight) + (keys[t2 + 5] * nextWeight)) / range;
        outValues[5] = ((keys[t1 + 6] * prevWeight) + (keys[t2 + 6] * nextWeight)) / range;
        outValues[6] = ((keys[t1 + 7] * prevWeight) + (keys[t2 + 7] * nextWeight)) / range;

        running = time < keys[keys.length - 8];
        return outValues;
    }

    public final void stop() {
        running = false;
    }
}
