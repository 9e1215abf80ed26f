/*
 * Unit value holder whose static initializer builds three units. Only the one with type 0 and
 * value 1 is kept, in INSTANCE.
 */
package unnamed;

public final class DistanceUnit {

   public static DistanceUnit INSTANCE;

   static {
      new DistanceUnit(0, 2);
      INSTANCE = new DistanceUnit(0, 1);
      new DistanceUnit(1, 0);
   }

   private int type;

   private int value;

   private DistanceUnit(final int type, final int unitValue) {
      this.type = type;

      int unitValue1 = unitValue;
      // a unit value of 0 takes the default of the type
      if (unitValue == 0) {
         // For example, (1, 0) stores 5, and (0, 0) would store 2. Any other type keeps 0.
         switch (type) {
            case 0:
               unitValue1 = 2;
               break;
            case 1:
               unitValue1 = 5;
               break;
         }
      }
      value = unitValue1;
   }
}
