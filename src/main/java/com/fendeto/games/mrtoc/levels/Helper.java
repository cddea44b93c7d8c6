/*
 * A non-player character that loops an animation from the "other" atlas region. It can hold a
 * Question with yes/no hooks and a list of Conversation lines. meetHero stores the hero and a
 * button, marks the helper as waiting and fires MEET_HERO. update then hides the button and clears
 * that state once the hero is more than 100 units away. Subclasses fill frames and frameAsIcon in
 * initHelper, which the constructor calls before starting the clip.
 */
package com.fendeto.games.mrtoc.levels;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Array;
import com.melvevio.MessageEvent;
import com.melvevio.games.Clip;
import com.melvevio.games.platformerLib.Entity;
import com.fendeto.games.mrtoc.MrToc;

public class Helper extends Entity
{
	public static final int MEET_HERO = 1;
	private Question question;
	private Array<Conversation> conversation;

	private Hero hero;
	private ImageButton button;
	private boolean waiting;

	
	private Clip clip;
	protected int frameAsIcon;
	protected int[] frames;
	
	private boolean isDisable;

	private Image icon;

	public Helper()
	{
		clip = new Clip(MrToc.atlas.findRegion("other"),100,100);

		initHelper();
		setSize(60,78);
		setClip(clip);
		clip.setFPS(15);
		// frames must already be set by initHelper; the clip loops them at 15 frames per second.
		clip.playFrames(frames, true);

		icon = new Image(clip.getTextureRegion(frameAsIcon));
	}

	public void setListener(Question question)
	{
		this.question = question;
	}
	
	public Helper.Question getQuestion()
	{
		return question;
	}
	
	public void setConversation(Array<Conversation> conversation)
	{
		this.conversation = conversation;
	}
	
	public Array<Conversation> getConversation()
	{
		return conversation;	
	}
	
	public Image getIcon()
	{
		return icon;	
	}
	
	public void meetHero(Hero hero,ImageButton button)
	{
		this.hero = hero;
		this.button = button;
		this.waiting = true;
		fire(new MessageEvent(MEET_HERO));
	}
	
	public void update(float dt)
	{
		super.update(dt);
		
		if (hero == null) return;
		
		// Comparing squared distances avoids a square root: 100*100 = 10000 stands for a 100-unit
		// radius.
		if (Vector2.dst2(getX(), getY(), hero.getX(), hero.getY()) > 100*100) // hero away
		{
			button.setVisible(false);
			this.button = null;
			this.hero = null;
			this.waiting = false;
			return;
		}		
	}
	
	public boolean isAvailable()
	{
		// A helper is offered only while it is not disabled and not already waiting on a hero;
		// nothing in this class ever clears isDisable.
		return !isDisable && !waiting;
	}
	
	public void disable()
	{
		isDisable = true;
	}
	
	protected void initHelper()
	{
		
	}
	


	public static class Question
	{
		public String content;
		public String yesLabel;
		public String noLabel;
		
		public Question(String content,String yes,String no)
		{
			this.content = content;
			this.yesLabel = yes;
			this.noLabel = no;
		}
		
		/**
		 * Both hooks are empty here, so a subclass or an anonymous instance overrides them to
		 * respond to the yes or no answer.
		 */
		public void  onYes()
		{
			
		}
		
		public void  onNo()
		{
			
		}
	}
	
	public static class Conversation
	{
		public boolean heroTalk;
		public String content;
		public Conversation(boolean heroTalk,String content)
		{
			this.heroTalk = heroTalk;
			this.content = content;	
		}
	}
}
