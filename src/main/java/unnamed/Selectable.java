package unnamed;

/**
 * Routines to access a Selectable object, which can be selected and
 * activated.
 */
public interface Selectable {

   /**
    * Set the Selectable state.
    */
   void setSelected(boolean s);

   /**
    * Set the Selectable's active state.
    */
   void setActive(boolean a);

   /**
    * Return current state.
    */
   boolean isSelected();
}
