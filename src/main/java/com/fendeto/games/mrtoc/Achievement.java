/*
 * Builds a collapsible achievement panel as a scene2d Group that shows the hero's unlocked
 * abilities, the jewel count passed in, and the coin percentage read from the shared game data.
 * One toggle button is shown at a time, open or close, both at the same spot. Clicking the visible
 * button swaps the two, updates isOpen, fires a MessageEvent with OPEN or CLOSE so an ancestor can
 * move the panel, and plays a click sound. The panel starts closed. All content is built once in
 * create() from the values held at construction, so later data changes are not shown.
 */
package com.fendeto.games.mrtoc;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageEvent;

public class Achievement extends Group{
    /**
     * The background is offset 32 units below the group's origin. The constructor sizes the group
     * from it, so the group height is the image height minus 32.
     */
    private Image bg = new Image(MrToc.atlas.findRegion("achievement_bg"));
    private ImageButton buttonOpen;
    private ImageButton buttonClose;
    /**
     * Decides which click listener acts. It is kept in step with button visibility only through
     * setOpen() and setClose().
     */
    private boolean isOpen;
    private int numJewels;
    public static final int OPEN = 1;
    public static final int CLOSE = 2;

    public Achievement(float screenWidth,int numJewels) {
        this.numJewels = numJewels;

        bg.setY(-32);
        setSize(screenWidth, bg.getHeight() + bg.getY());

        // Centers the background horizontally. For example, a screen width of 800 and a background
        // width of 600 give x = 100.
        bg.setX((getWidth() - bg.getWidth()) / 2);
        addActor(bg);

        buttonOpen = new ImageButton(new TextureRegionDrawable(MrToc.atlas.findRegion("achievement_btn")),
                new TextureRegionDrawable(MrToc.atlas.findRegion("achievement_btn_down")));

        buttonOpen.setX((getWidth() - buttonOpen.getWidth()) / 2);
        buttonOpen.setY(200);
        addActor(buttonOpen);

        buttonOpen.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Guards against a repeat OPEN event if the button is clicked while already open.
                // Without it, listeners would get duplicate messages.
                if(isOpen == false){
                    setOpen();
                    // fire() dispatches from this group, so the MessageEvent goes to listeners on
                    // the panel and its ancestors.
                    fire(new MessageEvent(OPEN));
                    MrToc.media.playSound("click");
                }
            }
        });

        // the close button uses the open button's images flipped vertically
        TextureRegion reg = new TextureRegion(MrToc.atlas.findRegion("achievement_btn"));
        // Flips the copies made just above. If the shared atlas regions were flipped directly, the
        // open button's images would be inverted too.
        reg.flip(false,true);
        TextureRegion reg2 = new TextureRegion(MrToc.atlas.findRegion("achievement_btn_down"));
        reg2.flip(false,true);

        buttonClose = new ImageButton(new TextureRegionDrawable(reg),
                 new TextureRegionDrawable(reg2));
        buttonClose.setX((getWidth() - buttonClose.getWidth()) / 2);
        buttonClose.setY(200);
        addActor(buttonClose);

        buttonClose .addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(isOpen == true){
                    setClose();
                    fire(new MessageEvent(CLOSE));
                    MrToc.media.playSound("click");
                }
            }
        });

        // Runs after both buttons exist, so the panel starts with only the open button visible and
        // isOpen false.
        setClose();

        create();
    }

    /**
     * Lays out the panel's content relative to the background and to each other, so the order of
     * these steps matters. Each widget is placed from the position of one placed earlier.
     */
    private void create(){
        //heroIcon

        Image heroIcon = new Image(MrToc.atlas.findRegion("hero_icon"));
        addActor(heroIcon);

        // Hero icon position is relative to the background, so it follows the background's offset
        // and centering.
        heroIcon.setPosition(bg.getX() + 53,bg.getY() + 130);

        //abilities
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font= MrToc.font24;
        // The color int is packed RGBA8888: red, green and blue bytes followed by full alpha.
        labelStyle.fontColor= new Color(0x3A3726FF);
        Label abilities = new Label("Abilities ",labelStyle);
        addActor(abilities);

        abilities.setX(heroIcon.getRight() + 20);
        abilities.setY(heroIcon.getTop() - abilities.getHeight());

        boolean hasSwim = MrToc.data.isHeroCanSwim();
        boolean hasWallKick = MrToc.data.isHeroCanWallKick();
        boolean hasFly = MrToc.data.isHeroCanFly();

        TextField.TextFieldStyle abilitiesStyle = new TextField.TextFieldStyle();
        abilitiesStyle.font = MrToc.font24;
        abilitiesStyle.fontColor = new Color(0x3A3726FF);

        TextArea abilitiesText = new TextArea("",abilitiesStyle);
        abilitiesText.setSize(200,110);
        // Disabling touch keeps the read-only text area from taking clicks or keyboard focus
        // inside the panel.
        abilitiesText.setTouchable(Touchable.disabled);
        addActor(abilitiesText);
        abilitiesText.setX(abilities.getX());
        abilitiesText.setY(abilities.getY() - abilitiesText.getHeight() -10);

        // The first setText replaces the empty text and the later calls append with getText(). If
        // neither swim nor wall kick is unlocked, "NONE" is shown even when fly is unlocked.
        if(hasSwim || hasWallKick){
            if(hasSwim)abilitiesText.setText("- Swim\n");
            if(hasWallKick)abilitiesText.setText(abilitiesText.getText() + "- walljump\n");
            if(hasFly)abilitiesText.setText(abilitiesText.getText() + "- Fly\n");
        }else{
            abilitiesText.setText("NONE");
        }

        Label label = new Label("Achievement", labelStyle);
        addActor(label);
        // Puts the label's left edge at the group's horizontal center, which starts a second
        // column beside the abilities column at the same height.
        label.setPosition(getWidth()/2, abilities.getY());

        Image blueJewel = new Image(MrToc.atlas.findRegion("jewel_blue_icon3"));
        addActor(blueJewel);
        blueJewel.setY(label.getY()-blueJewel.getHeight()-10);
        blueJewel.setX(label.getX());

        Image coinIcon = new Image(MrToc.atlas.findRegion("coin_label3"));
        addActor(coinIcon);
        coinIcon.setY(blueJewel.getY() - 40);
        coinIcon.setX(blueJewel.getX() + 6);


        Label jewels = new Label("" + numJewels,labelStyle);
        addActor(jewels);
        // The jewel count sits 40 units right of the jewel icon and 3 units lower, roughly lining
        // up the text with the icon.
        jewels.setPosition(blueJewel.getX() + 40,blueJewel.getY() - 3);

        Label coinLabel = new Label(MrToc.data.coinPct + "%",labelStyle);
        addActor(coinLabel);
        // Shares the jewel label's x so the two numbers form one column, and follows the coin
        // icon's y.
        coinLabel.setPosition(jewels.getX(),coinIcon.getY() - 3);
    }

    public void setOpen() {
        buttonClose.setVisible(true);
        buttonOpen.setVisible(false);
        isOpen = true;

    }

    public void setClose(){
        buttonClose.setVisible(false);
        buttonOpen.setVisible(true);
        isOpen = false;
    }
    
}
