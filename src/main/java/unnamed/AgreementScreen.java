/*
 * Builds a landscape screen that shows a title, a scrollable block of agreement text and two
 * buttons in the bottom corners, all held in the inherited content list. The constructor works out
 * every position from getBoundsX and getBoundsY, reusing one mutable IntPoint for positions and
 * sizes. Button and popup commands come back through onCommand, which branches on whether the
 * popup is currently inside content. Accepting stores a preference and shows the screen given to
 * the constructor. Rejecting adds the popup, and its two commands either remove it again or call
 * ScreenManager.destroy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** End-user agreement form. */
public final class AgreementScreen extends BaseScreen implements CommandHandler {
    /**
     * Text styles.
     */
    private TextStyle titleFont = new TextStyle(64, 0, 0, -1, 1, 0);
    /**
     * Uses the same first, third, fourth and sixth constructor values as titleFont; only the
     * second and fifth values differ, so the body text and the title share a base size but are
     * styled differently.
     */
    private TextStyle textFont  = new TextStyle(64, 8, 0, -1, 0, 0);

    // Components.

    /**
     * Background image.
     */
    private ImageLayer background;

    /**
     * End-user agreement text.
     */
    private ScrollPane contentPanel;

    /**
     * Accept button.
     */
    private GradientButton firstButton;

    /**
     * Reject button.
     */
    private GradientButton secondButton;

    /**
     * Information popup.
     */
    private  MessageScreen popup;

    /**
     * The screen to return to afterwards.
     */
    private BaseScreen previousScreen;

    /** Shared origin point, never changed. */
    private final IntPoint layout = new IntPoint();
    /** Reused for positions and sizes while laying out. */
    private IntPoint position = new IntPoint();

    /**
     * Constructor. Initializes the layout.
     *
     * @param parent previous screen.
     */
    public AgreementScreen(BaseScreen parent) {
        // The base screen is constructed before anything below calls getBoundsX, getBoundsY or
        // content.
        super();
        // Landscape mode is set before any layout maths, because every position below is computed
        // from getBoundsX and getBoundsY.
        setLandscape(true);

        // The screen is kept so the accept branch of onCommand can call show on it. It is not
        // checked for null, so a null parent only fails when the user accepts.
        previousScreen = parent;

        // Adding background.
        background = new ImageLayer(this, ImageCache.loadImage("/main.png"), layout);
        // The background is added to content before every other component, and it is anchored at
        // the shared zero origin.
        content.add(background);

        // Text of the user agreement.
        String userAgrTxt = "Copyright (c) 2009, MAPCO\nAll rights reserved.\n\n" +
            "MapCo End User Agreement for Mobile Application:\n\n" +
            "Thank you for using the mobile mapping software application (\"Application\") developed by MapCo - " +
            "Example Maps Inc. (\"MapCo\").\nThis document contains the terms and conditions " +
            "(\"Terms and Conditions\") upon using the Application.\nThe Application provides location information " +
            "over the Internet via wireless communication on mobile devices such as mobile phones or Smart phones " +
            "(\"Devices\").\nThe graphics included in the Application, including but not limited to toolbars, " +
            "templates, screens (\"Graphics\"), the services included in the Application, including but not limited " +
            "to, address finding, routing, positioning, points of interest (\"Services\"), and the data included in " +
            "the Application, including but not limited to maps, databases, layers of information (\"Data\"), are " +
            "provided for your personal use only and not for resale. \nThey are protected by copyright and trademark," +
            " and are subject to the following terms and conditions which are agreed to by you, on the one hand, and " +
            "MapCo and its licensors (including their licensors and suppliers) on the other hand.\nData included " +
            "in the Application is provided all or in part by the following licensor: \n\u00a9 2007 NAVTEQ, LLC. " +
            "All rights reserved.\n\n\nTERMS AND CONDITIONS\n\nPersonal Use Only: \nYou agree to use these Services " +
            "for the solely personal, non-commercial purposes for which you were licensed, and not for service " +
            "bureau, time-sharing or other similar purposes. Accordingly, but subject to the restrictions set forth " +
            "in the following paragraphs, you may copy the Data of these Services only as necessary for your " +
            "personal use to (i) view it, and (ii) save it, provided that you do not remove any copyright notices " +
            "that appear and do not modify the Data in any way. You agree not to otherwise reproduce, copy, modify, " +
            "decompile, disassemble or reverse engineer any portion of this Data, and may not transfer or distribute it" +
            " in any form, for any purpose, except to the extent specifically permitted by mandatory laws.\n\nRestrictions: " +
            "\nExcept where you have been specifically licensed to do so by MapCo, and without limiting the preceding " +
            "paragraph, you may not (a) use these Services with any products, systems, or applications installed or " +
            "otherwise connected to or in communication with vehicles, capable of vehicle navigation, positioning, " +
            "dispatch, real time route guidance, fleet management or similar applications; or (b) with or in " +
            "communication with any positioning devices or any mobile or wireless-connected electronic or computer " +
            "devices, including without limitation cellular phones, smart phones, palmtop and handheld computers, " +
            "pagers, GPS devices and personal digital assistants.\n\nContent Changes:\nYou acknowledge that the " +
            "Services contain information including but not limited to Data, Graphics, presentations (audio and " +
            "video clips), links, photos and other material (\"Content\").\nMapCo reserves the right to delete, " +
            "move or edit any Content (including Content posted in any interactive area of the Services) that it " +
            "may determine, in its sole discretion, violates this Terms and Conditions or is otherwise unacceptable. " +
            "However, MapCo does not and cannot review all of the Content posted by it\u2019s suppliers on the " +
            "Services and is not responsible in any way for such Content. You shall remain solely responsible for " +
            "the use of the Content. Although MapCo reserves the right to remove any offending Content on the " +
            "Services, you understand and agree that you nonetheless may be exposed to such material and that you " +
            "further waive your right to any damages (from any party) and/or any claim related to such exposure. " +
            "\nAdditionally, MapCo shall have the right, but not the obligation, to correct any errors or omissions" +
            " in any Content, as it may determine in its sole discretion. \n\nRegistration (optional):\nOur mapping " +
            "Application on the Device is available via a registration process. As part of this registration process, " +
            "you will be asked to provide personal information and select a password. You will be responsible for all " +
            "activities occurring under your account and for keeping your password secure. We may refuse to grant you " +
            "an account if your personal information impersonates someone else, is or may be protected by trademark or " +
            "proprietary rights law, or is vulgar, offensive, or otherwise inappropriate, as determined by us in our " +
            "sole discretion. \nBy using the mapping application, you represent and warrant that all registration " +
            "information you submit is truthful and accurate and you agree to the accuracy of such information. The " +
            "information that you compose upon registering for the mapping application must describe you, an individual " +
            "person. Examples of inappropriate information include, but are not limited to, information that purport " +
            "to represent an animal, place, inanimate object, fictional character, or real individual who is not " +
            "you. If you wish to view or change your information, you can do so by using the change button found on " +
            "the login page of the Application.\n\nNo Warranty:  \nThese Services are provided to you \"as is,\" " +
            "and you agree to use it at your own risk. MapCo and its licensors (and their licensors and suppliers)" +
            " make no guarantees, representations or warranties of any kind, express or implied, arising by law or " +
            "otherwise, including but not limited to, content, quality, accuracy, completeness, effectiveness, " +
            "reliability, fitness for a particular purpose, usefulness, use or results to be obtained from these " +
            "Services, or that the Services or server will be uninterrupted or error-free.\n\nDisclaimer of Warranty: " +
            " \nMAPCO AND ITS LICENSORS (INCLUDING THEIR LICENSORS AND SUPPLIERS) DISCLAIM ANY WARRANTIES, EXPRESS " +
            "OR IMPLIED, OF QUALITY, PERFORMANCE, MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE OR NON-INFRINGEMENT." +
            "\n \nDisclaimer of Liability: \nMAPCO AND ITS LICENSORS (INCLUDING THEIR LICENSORS AND SUPPLIERS) " +
            "SHALL NOT BE LIABLE TO YOU: IN RESPECT OF ANY CLAIM, DEMAND OR ACTION, IRRESPECTIVE OF THE NATURE OR THE " +
            "CAUSE OF THE CLAIM, DEMAND OR ACTION ALLEGING ANY LOSS, INJURY OR DAMAGES, DIRECT OR INDIRECT, WHICH MAY " +
            "RESULT FROM THE USE OR POSSESSION OF THE INFORMATION; OR FOR ANY LOSS OF PROFIT, REVENUE, CONTRACTS OR " +
            "SAVINGS, OR ANY OTHER DIRECT, INDIRECT, INCIDENTAL, SPECIAL OR CONSEQUENTIAL DAMAGES ARISING OUT OF YOUR" +
            " USE OF OR INABILITY TO USE THIS INFORMATION, ANY DEFECT IN THE INFORMATION, OR THE BREACH OF THESE TERMS" +
            " OR CONDITIONS, WHETHER IN AN ACTION IN CONTRACT OR TORT OR BASED ON A WARRANTY, EVEN IF MAPCO OR ITS " +
            "LICENSORS HAVE BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES.\n \nDisclaimer of Endorsement: \nReference" +
            " to any products, services, processes, hyperlinks to third parties or other Service by trade name, trademark," +
            " manufacturer, and supplier or otherwise does not necessarily constitute or imply its endorsement, sponsorship" +
            " or recommendation by MapCo or its licensors. Product and service information are the sole responsibility" +
            " of each individual vendor. The Navigation Technologies name and logo, the NAVTEQ and NAVTEQ ON BOARD trademarks " +
            "and logos, and other trademarks and trade names owned by Navigation Technologies Corporation may not be used in " +
            "any commercial manner without the prior written consent of Navigation Technologies.\n\nExport Control: " +
            "\nYou agree not to export from anywhere any part of the Services provided to you or any direct product thereof" +
            " except in compliance with and with all licenses and approvals required under Agreements, applicable export laws," +
            " rules and regulations.\n\nIndemnity: \nYou agree to indemnify, defend and hold MapCo and its licensors " +
            "(including their respective licensors, suppliers, assignees, subsidiaries, affiliated companies, and the " +
            "respective officers, directors, employees, shareholders, agents and representatives of each of them) free " +
            "and harmless from and against any liability, loss, injury (including injuries resulting in death), demand, " +
            "action, cost, expense, or claim of any kind or character, including but not limited to attorney's fees, " +
            "arising out of or in connection with any use or possession by you of these Services.\n\nMap Information" +
            "\nThe Data and Services provided by MapCo via this Application are intended for planning purposes only. " +
            "You may find that geospatial information or other events may differ from the map results. \nYou may not " +
            "delete or in any manner alter the copyright, trademark, or other proprietary rights notices appearing in " +
            "map information.\nDue to the diverse sources of information, the complexity of processing all the information " +
            "gathered and the difficulty of mass-verification of sources, you must use the results with all possible " +
            "caution. MapCo cannot be held responsible for\nindirect loss, loss of business, loss of customers, " +
            "commercial damage, commercial problems of any description whatsoever, loss of profit or damage to commercial" +
            " reputation that could result from use of this Application.\nMapCo is meticulous about compiling and " +
            "updating the information in its database.\nHowever, since MapCo does not control the sources of all " +
            "the information it collects, it cannot guarantee that the database is either error-free or exhaustive or " +
            "updated.\n\nEntire Agreement: \nThese terms and conditions constitute the entire agreement between " +
            "MapCo (and its licensors, including their licensors and suppliers) and you pertaining to the subject " +
            "matter hereof, and supersedes in their entirety any and all written or oral agreements previously existing " +
            "between us with respect to such subject matter.\n\nGoverning Law: \nThe above terms and conditions shall " +
            "be governed by the laws of the state of Israel, without giving effect to (i) its conflict of laws provisions," +
            " or (ii) the United Nations Convention for Contracts for the International Sale of Goods, which is explicitly " +
            "excluded. You agree to submit to the jurisdiction of the court house of Tel-Aviv County in Israel, for any " +
            "and all disputes, claims and actions arising from or in connection with the Application and Services provided " +
            "to you hereunder.\n\nTerms and Conditions Changes:\nThis Terms and Conditions Statement is effective as of" +
            " March 1st, 2007. MapCo may change this Statement from time to time, for any reason, without notice. We " +
            "recommend that users of this Application review this Statement on occasion to learn of updates and changes " +
            "to our policy. This Statement is not intended to and does nor create any contractual or other legal rights " +
            "in or on behalf of any party.\n";
        // Title placing.
        String titleStr  = XmlResources.getString("LAS_title");
        // This holds the rendered width of the title, not a position. It is measured with
        // titleFont, the same style the label uses, so the centring below matches what is drawn.
        int    titleXpos = BitmapFontRenderer.stringWidth(titleStr, titleFont);

        // The title is centred horizontally using integer halves, and its top is fixed at y = 38.
        // For example, with a bounds width of 320 and a title width of 101, x = 160 - 50 = 110.
        position.set(getBoundsX() / 2 - titleXpos / 2, 38);

        // Adding title text component.
        TextLabel labelTitle = new TextLabel(this, titleStr, titleFont, position);
        // The label is given the shared position object. That object is reset just below to size
        // the scroll pane.
        content.add(labelTitle);

        // Adding scrollpane & text.
        position.set(getBoundsX() - 20, getBoundsY() - 95);
        // Here position holds a size, not a location: the bounds width minus 20 and the bounds
        // height minus 95. The same object goes to both the MenuLayout that wraps the agreement
        // text in textFont and to the ScrollPane itself.
        contentPanel = new ScrollPane(this, new MenuLayout(this, userAgrTxt, textFont, layout, position,
                                      2), position);
        // Placing the pane at (10, 60) with a width of W - 20 leaves a 10-pixel margin on each
        // side. With a height of H - 95, the pane ends at H - 35. For example, with H = 240 the
        // pane spans y = 60 to 205, leaving room for the buttons below.
        position.set(10, 60);
        contentPanel.setPosition(position);
        // contentPanel is kept in a field as well as added to content, because the PairLayout
        // below is bound to it.
        content.add(contentPanel);

        // Sprites attached to the scroll pane.
        RoundRectSprite whiteRRSprite = new RoundRectSprite(this, 0xFFC0C0C0,
                0xFF303030, layout, layout);
        // This sprite differs from the previous one only in its two colour values. Both sprites
        // take the zero origin for their two point arguments.
        RoundRectSprite blackRRSprite = new RoundRectSprite(this, 0xFFE0E0E0,
                0xFF606060, layout, layout);

        // The two sprites are paired with contentPanel rather than positioned on their own, so
        // they are built after the pane is sized and placed.
        PairLayout bottomLine = new PairLayout(this, whiteRRSprite, blackRRSprite,
                                               contentPanel, 0);
        // This is added after the scroll pane, so it follows the pane in content.
        content.add(bottomLine);

        // One style object is shared by both buttons, so changing it affects both buttons.
        TextStyle buttonStyle = new TextStyle(64, 0, 0, 0xFF000000, 0, 1);

        // Creating first button.
        firstButton = new GradientButton(this, 0xFF00F000, true, XmlResources.getString("LAS_btn_1"),
                buttonStyle, layout, 30, 5, this);
        // The first button is placed at the bottom-left corner. Its size is only read after
        // construction, once its label is known. For example, with H = 240 and a button height of
        // 30, y = 210.
        position.set(0, getBoundsY() - firstButton.getSize().y);
        // This reuses the shared position object that was last set for the scroll pane.
        firstButton.setPosition(position);

        // Creating second button.
        secondButton = new GradientButton(this, 0xFF00F000, true, XmlResources.getString("LAS_btn_2"),
                buttonStyle, layout, 31, 6, this);
        // The second button is placed at the bottom-right corner: x = W - its width and y = H -
        // its height. For example, with W = 320 and a size of 90 by 30, it lands at (230, 210).
        position.set(getBoundsX() - secondButton.getSize().x, getBoundsY() - secondButton.getSize().y);
        secondButton.setPosition(position);

        // Adding components.
        content.add(firstButton);
        // Both buttons pass this screen as their handler. The 5 and 6 given to them are the same
        // values the non-popup branch of onCommand tests for accept and reject.
        content.add(secondButton);

        // Creating the message popup.
        popup = new MessageScreen(this, new RouteStyle(), XmlResources.getString("LAS_popup_title"),
                XmlResources.getString("LAS_popup_text"), XmlResources.getString("LAS_popup_btn_1"),
                XmlResources.getString("LAS_popup_btn_2"), this);

        // This is called only after every component, including the popup, has been created.
        defer(true);
    }

    /**
     * Painting the screen.
     *
     * @param g Graphics object.
     */
    public final void paint(Graphics g) {
        // Painting only delegates to the base screen, which draws whatever is in content.
        super.paint(g);
    }

    /**
     * {@inheritDoc}
     */
    public final boolean onCommand(Widget widget, int cmd) {
        // If popup is active, it consumes every command.
        if (content.containsRecursive(popup)) {
            // While the popup is inside content, every command returns true, including the default
            // case. So the accept and reject values 5 and 6 cannot reach the branch below until
            // the popup is removed.
            switch (cmd) {
            case 11 :
                // Removing the popup returns the screen to its normal mode, so the next command is
                // handled by the else branch.
                content.remove(popup);

                return true;

            case 12 :
                // The second popup command goes straight to ScreenManager.destroy, and no
                // preference is written on this path.
                ScreenManager.destroy();

                return true;

            default :
                // Any other command is swallowed while the popup is showing, so the caller does
                // not handle it either.
                return true;
            }
        } else {
            // Without the popup, only 5 and 6 are handled. Any other value drops to the final
            // return false, which leaves the command to the caller.
            switch (cmd) {
            // Accept button.
            case 5 :
                // The flag is written under the key "licence_accepted" before the previous screen
                // is shown. This screen stays built and is not removed here.
                AppState.preferences.put("licence_accepted", "true");
                // This shows the parent given to the constructor. A null parent would throw a
                // NullPointerException at this point.
                previousScreen.show();

                return true;

            // Reject button.
            case 6 :
                // The popup can only be added here, when it is not already inside content. So it
                // is never added twice, and every later command goes to the popup branch above.
                content.add(popup);

                return true;
            }
        }

        // This is only reached from the non-popup branch with a command other than 5 or 6.
        return false;
    }
}
