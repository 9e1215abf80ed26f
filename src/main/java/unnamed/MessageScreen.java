/*
 * Lays out a message dialog inside the bounds held by a RouteStyle. layout clears the children and
 * adds, in order, a frame image, an optional centred title, one or two buttons on the bottom edge
 * and, when there is message text, a scroll pane plus a PairLayout wrapping it. The constructor
 * and update both call layout, so update rebuilds every child from the stored style data. Keys
 * that no child consumes fire button commands through selectButton. The CommandHandler given to
 * the constructor is registered on the dialog and passed to each button.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A message dialog with an optional title, a scrollable body text and up to
 * two buttons.
 */
public final class MessageScreen extends ItemGroup implements Selectable {

   /**
    * Inset used for the title, body and button positions. Every layout replaces it with the
    * style's alignment value.
    */
   private int borderWidth = 1;

   private TextLabel titleLabel;

   private ScrollPane bodyText;

   private GradientButton button1;

   /**
    * Only built when both captions are non-empty. A single caption, from either argument, always
    * goes into button1.
    */
   private GradientButton button2;
   private ImageFrame frame;

   private CommandHandler listener;

   private IntPoint scratchPoint;

   /**
    * zeroSize is passed to every child as its size argument and is never assigned in this class.
    */
   private final IntPoint zeroSize;

   private int buttonCount;

   /**
    * Kept so that update can lay out again with the same bounds and styles.
    */
   private RouteStyle dialogData;

   private boolean selected;

   /**
    * Creates a new instance of MessageScreen
    */
   public MessageScreen(final Screen parent, final RouteStyle dialogData, final String title, final String message,
      final String btn1, final String btn2, final CommandHandler listener) {
      super(parent);
      // scratchPoint is a scratch point reused for every position and size in layout. Each value is
      // set just before the call that reads it.
      this.zeroSize = new IntPoint();
      this.scratchPoint = new IntPoint();
      this.buttonCount = 0;
      if (listener != null) {
         addListener(listener);
      }
      this.listener = listener;
      // layout reads zeroSize and scratchPoint, so both must be created before this call.
      layout(parent, dialogData, title, message, btn1, btn2);
   }

   public final void paint(final Graphics g, final int dx, final int dy) {
      super.paint(g, dx, dy);
   }

   public final void update(final String title, final String message, final String l1, final String l2) {
      layout(this.owner, this.dialogData, title, message, l1, l2);
   }

   private void layout(final Screen parent, final RouteStyle dd, final String title, final String message,
      final String btn1, final String btn2) {
      removeAll();
      if ("Exit".equals(title) || "Sign Out".equals(title)) {
         this.borderWidth = 0;
      }
      this.dialogData = dd;
      this.borderWidth = dd.alignment;
      super.updateBounds();
      this.removeAll();

      // The dialog takes the top-left of the bounds as its position. Child positions below are
      // computed only from the bounds' width and height.
      this.scratchPoint.set(dd.bounds.min.x, dd.bounds.min.y);
      setPosition(this.scratchPoint);
      this.scratchPoint.set(dd.bounds.getWidth(), dd.bounds.getHeight());
      // The frame gets the full bounds size through scratchPoint and is placed at zeroSize.
      this.frame = new ImageFrame(parent, ImageCache.loadImage("/message_frame.png"),
         15197092, this.scratchPoint);
      this.frame.setPosition(this.zeroSize);
      this.add(this.frame);
      int pos_y = 0;
      int x = 0;

      IntPoint available = new IntPoint();
      if (title != null && title.length() > 0) {
         // Centres the title. For example, a bounds width of 200 and a title width of 80 give x =
         // 100 - 40 = 60.
         x = dd.bounds.getWidth() / 2 - BitmapFontRenderer.stringWidth(title, dd.titleStyle) / 2;
         pos_y = (borderWidth << 1) + 2;
         // The label is built while scratchPoint still holds the bounds size, and it is moved to
         // (x, pos_y) right after.
         this.titleLabel = new TextLabel(parent, title, dd.titleStyle, this.scratchPoint);
         this.scratchPoint.set(x, pos_y);
         this.titleLabel.setPosition(this.scratchPoint);
         this.add(this.titleLabel);
         // The body starts below the title. With borderWidth 2 and a title height of 14, pos_y = 4
         // + 2 + 14 + 5 = 25.
         pos_y = (borderWidth << 1) + 2 + this.titleLabel.getSize().y + 5;
         // Body area: the width loses both borders and 5, and the height loses the title and 30.
         // Without a title the height loses only 30.
         available.set(dd.bounds.getWidth() - (borderWidth << 1) - 5, dd.bounds.getHeight() - this.titleLabel.getSize().y - 30);
      }
      else {
         pos_y = (borderWidth << 1) + 2;
         available.set(dd.bounds.getWidth() - (borderWidth << 1) - 5, dd.bounds.getHeight() - 30);
      }

      // Null and empty captions both count as absent.
      this.buttonCount = 0;
      if (btn1 != null && btn1.length() > 0) {
         this.buttonCount++;
      }

      if (btn2 != null && btn2.length() > 0) {
         this.buttonCount++;
      }

      if (this.buttonCount > 0) {
         if (this.buttonCount == 1) {
            final String text = (btn1 != null && btn1.length() > 0) ? btn1 : btn2;

            this.button1 = new GradientButton(parent, 0xFF00F000, true, text, dd.hintStyle, this.zeroSize, 6,
               11, this.listener);
            // The single button is centred and sits borderWidth above the bottom edge. For
            // example, a width of 200 and a button width of 60 give x = 70.
            this.scratchPoint.set(dd.bounds.getWidth() / 2 - this.button1.getSize().x / 2, dd.bounds.getHeight() - this.button1.getSize().y
               - this.borderWidth);
            this.button1.setPosition(this.scratchPoint);
            this.add(this.button1);
         }
         else {
            // The first of two buttons sits at the left border and the second is right-aligned.
            // Their 30/11 and 31/12 arguments match key 30 and key 31 in onKeyDown and the
            // commands 11 and 12 sent by selectButton.
            this.button1 = new GradientButton(parent, 0xFF00F000, true, btn1, dd.hintStyle, this.zeroSize, 30,
               11, this.listener);
            this.scratchPoint.set(this.borderWidth, dd.bounds.getHeight() - this.button1.getSize().y - this.borderWidth);
            this.button1.setPosition(this.scratchPoint);
            this.add(this.button1);

            this.button2 = new GradientButton(parent, 0xFF00F000, true, btn2, dd.hintStyle, this.zeroSize, 31,
               12, this.listener);
            this.scratchPoint.set(dd.bounds.getWidth() - this.button2.getSize().x - this.borderWidth, dd.bounds.getHeight()
               - this.button2.getSize().y - this.borderWidth);
            this.button2.setPosition(this.scratchPoint);
            this.add(this.button2);
         }
      }

      if (message != null && message.length() > 0) {
         // The text is laid out at the available width with a height of 300 before it is measured.
         this.scratchPoint.set(available.x, 300);
         final MenuLayout menuLayout = new MenuLayout(parent, message, dd.bodyStyle, this.zeroSize, this.scratchPoint,
            2);
         this.bodyText = new ScrollPane(parent, menuLayout, available);
         // Text shorter than the body area is centred in the whole dialog: a height of 120 and a
         // text height of 40 give pos_y = 60 - 20 = 40. Longer text keeps the position below the
         // title and scrolls.
         if (menuLayout.getSize().y < available.y) {
            pos_y = dd.bounds.getHeight() / 2 - menuLayout.getSize().y / 2;
         }
         final int pos_x = this.borderWidth + 2;
         this.scratchPoint.set(pos_x, pos_y);
         this.bodyText.setPosition(this.scratchPoint);
         this.add(this.bodyText);
         final RoundRectSprite Select = new RoundRectSprite(parent, 0xFFC0C0C0, 0xFF303030, this.zeroSize, this.zeroSize);
         final RoundRectSprite Window = new RoundRectSprite(parent, 0xFFE0E0E0, 0xFF606060, this.zeroSize, this.zeroSize);
         // bodyText is added to the dialog directly and also wrapped in this PairLayout, with the
         // two sprites as its partners.
         final PairLayout layOut = new PairLayout(parent, Select, Window, this.bodyText, 0);
         this.add(layOut);
      }
   }

   // ------------------------------------------------------------------
   /**
    * Handle key events. Keys 6 and 30 select the first button, key 31 the
    * second one.
    */

   public final boolean onKeyDown(final int key) {
      // Keys go to the children first, and the buttons fire only when no child consumes the key.
      // Both branches return true, so every key is reported as handled.
      if (!super.onKeyDown(key)) {
         if (this.buttonCount > 0) {
            switch (key) {
               case 6:
               // Keys 6 and 30 both trigger button1, which is also the single button when only one
               // caption was given.
               case 30: {
                  this.selectButton(0);
                  break;
               }
               case 31: {
                  this.selectButton(1);
                  break;
               }
               default: {
                  break;
               }
            }
         }
         return true;
      }
      else {
         return true;
      }
   }

   public final void updateBounds() {
      super.updateBounds();
   }

   public final void setSelected(final boolean s) {
      // The flag only feeds isSelected and does not change the layout or painting here.
      this.selected = s;
   }

   public final void setActive(final boolean a) {

   }

   public final boolean isSelected() {
      return this.selected;
   }


   /**
    * Sends the command of button i (11 for the first, 12 for the second), as the button itself
    * does on its own key.
    */
   private void selectButton(final int i) {
      // For example, i = 1 sends 12, the command the second button was built with.
      final GradientButton button = i == 0 ? this.button1 : this.button2;
      if (button != null) {
         button.notifyListeners(11 + i);
      }
   }
}
