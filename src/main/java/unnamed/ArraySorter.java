/*
 * Sorts an array of Favorite in place by compareOrder using a bubble sort, and stops early once a
 * full pass makes no swap.
 */
package unnamed;

public final class ArraySorter {
    public static void sort(Favorite[] array, int fieldIndex) {
        int order;
        Favorite temp;
        boolean sorted;
        // After pass i the last i+1 slots hold their final elements, so each inner loop runs one
        // step shorter; an array of length 0 or 1 never enters the loop.
        for (int i = 0; i < array.length - 1; i++) {
            sorted = true;
            for (int j = 0; j < array.length - i - 1; j++) {
                order = array[j].compareOrder(array[j + 1]);
                // Only a strictly positive order swaps, so equal elements keep their relative
                // order.
                if (order > 0) {
                    temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                    sorted = false;
                }
            }
            if (sorted) {
                break;
            }
        }
    }
}
