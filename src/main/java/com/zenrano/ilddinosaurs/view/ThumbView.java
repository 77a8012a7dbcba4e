/*
 * Shows a thumbnail with a title and a highlight image, and turns touches into taps and horizontal
 * swipes. On a tap it may play a sound with a wobble animation before it reports the click.
 * onTouchEvent reports swipes through onMove at once and passes down, up and cancel to setState,
 * which shows the highlight on down. On an up that was not cancelled, setState either calls
 * onClick directly or, when a sound path is set, plays the sound and starts playAnimation, which
 * chains 400 ms swings through its end listener and then reports the end and the click. The static
 * sAnimationRunning flag is shared by every ThumbView, so while one animates, all of them ignore
 * touches.
 */
package com.zenrano.ilddinosaurs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrano.ilddinosaurs.R;
import com.zenrano.ilddinosaurs.SoundManager;
import com.zenrano.ilddinosaurs.dao.Orientation;

public class ThumbView extends RelativeLayout {

	private LDTextView titleView;
	private ImageView thumbView;
	private ImageView sparkView;
	private int index;
	private Orientation orientation;
	private ThumbStyle style;
	private String mSoundPath;
	/**
	 * Horizontal travel in pixels from the down position that a move must exceed to count as a
	 * swipe.
	 */
	private static int TOUCH_TOLERANCE = 25;

	/**
	 * Rotate values are from and to degrees, then pivot type and value for x and y, so the pivot is
	 * the image centre. Translate goes from absolute 0 to 10% of the view's own size.
	 */
	private final float []kToRotateAnimationParams = {0, -15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f};
	/**
	 * Shrinks to 80% in both axes; with this four-value form the scale pivots on the image's
	 * top-left corner.
	 */
	private final float []kToScaleAnimationParams = {1, 0.8f, 1, 0.8f};
	private final float []kToTransAnimationParams = {Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.1f};

	/**
	 * The from arrays mirror the to arrays, so one to swing followed by one from swing returns the
	 * image to rest: -15 back to 0 degrees, 0.8 back to 1, 10% back to 0.
	 */
	private final float []kFromRotateAnimationParams = {-15, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f};
	private final float []kFromScaleAnimationParams = {0.8f, 1, 0.8f, 1};
	private final float []kFromTransAnimationParams = {Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0};

	/**
	 * Chooses which swing playAnimation runs next; it is flipped at the end of every swing.
	 */
	private boolean isFromAnimation = false;
	/**
	 * Upper bound on swings per tap while the sound keeps playing: six gives three out-and-back
	 * pairs.
	 */
	private int mAnimationCount = 6;
	/**
	 * Counts swings started in the current chain; zero means no chain is running, which is also
	 * when onStartAnimation fires.
	 */
	private int mCurrentAnimation = 0;
	private static boolean sAnimationRunning = false;

	/**
	 * Set by a cancel or a swipe so that gesture's closing ACTION_UP does not click; cleared on
	 * the next ACTION_DOWN.
	 */
	private boolean mIsCanceled = false;
	/**
	 * Null when not selected and TRUE when selected; setSelected never stores FALSE.
	 */
	private Boolean mIsSelect = null;

	/**
	 * The inflated layout must hold the title, image and spark views with these ids; the spark
	 * starts hidden until a tap or a selection shows it.
	 */
	public ThumbView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.thumb, this);
		titleView = (LDTextView) findViewById(R.id.thumbTitleView);
		titleView.setAngle(-2);
		titleView.setPadding(0, -5, 0, 0);
		thumbView = (ImageView) findViewById(R.id.thumbImage);
		sparkView = (ImageView) findViewById(R.id.thumb_spark_iv);
		sparkView.setVisibility(View.GONE);
	}

	private OnClickListener onClickListener;

	/**
	 * Replaces the inherited setter with a listener of this class's own interface, which receives
	 * clicks, animation start and end, and swipes.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public enum ThumbStyle {
		ThumbViewStyleIndex, ThumbViewStyleDrawingBook, ThumbViewStyleMoreApps
	}

	public static interface OnClickListener {
		public void onClick(ThumbView v);

		public void onEndAnimation();

		public void onStartAnimation();

		/**
		 * left is true when the finger moved left by more than the tolerance.
		 */
		public void onMove(boolean left);
	}

	public String getTitle() {
		return (String) titleView.getText();
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleBgId(int id) {
		titleView.setBackgroundResource(id);
	}

	public Drawable getThumb() {
		return thumbView.getDrawable();
	}

	public void setThumb(Drawable drawable) {
		thumbView.setImageDrawable(drawable);
	}

	public ThumbStyle getStyle() {
		return style;
	}

	public void setStyle(ThumbStyle style) {
		this.style = style;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSoundPath(String path) {
		mSoundPath = path;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * mSoundPath is used as a prefix, so it must end where the file name begins.
	 */
	private void playIndexSound() {
		SoundManager.instance().playSoundWithPath(mSoundPath + "index.mp3");
	}

	/**
	 * Builds the three 400 ms parts into one set in which each part keeps its own interpolator,
	 * and starts it on the image. Array slots that hold pivot or value types are floats cast back
	 * to the int type constants.
	 */
	private AnimationSet getAnimation(final float []rotate, final float []scale, final float []trans) {
		long duration = 400;
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillEnabled(true);
		RotateAnimation rotateAnimation = new RotateAnimation(rotate[0], rotate[1], (int)rotate[2], rotate[3], (int)rotate[4], rotate[5]);
		rotateAnimation.setDuration(duration);
		ScaleAnimation scaleAnimation = new ScaleAnimation(scale[0], scale[1], scale[2], scale[3]);
		scaleAnimation.setDuration(duration);
		TranslateAnimation translateAnimation = new TranslateAnimation((int)trans[0], trans[1], (int)trans[2], trans[3], (int)trans[4], trans[5], (int)trans[6], trans[7]);
		translateAnimation.setDuration(duration);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(translateAnimation);

		thumbView.startAnimation(animationSet);
		return animationSet;
	}

	/**
	 * Runs one swing per call and re-enters itself from that swing's end listener. Trace while the
	 * sound keeps playing: calls 1 to 6 run to, from, to, from, to, from, and call 7 finds 7 > 6
	 * and finishes.
	 */
	private void playAnimation() {
		if (mCurrentAnimation == 0 && onClickListener != null) {
			onClickListener.onStartAnimation();
		}
		sAnimationRunning = true;
		mCurrentAnimation ++;
		if (mCurrentAnimation <= mAnimationCount) {
			AnimationSet animationSet = null;
			if (isFromAnimation) {
				animationSet = getAnimation(kFromRotateAnimationParams, kFromScaleAnimationParams, kFromTransAnimationParams);
			} else {
				animationSet = getAnimation(kToRotateAnimationParams, kToScaleAnimationParams, kToTransAnimationParams);
			}
			thumbView.startAnimation(animationSet);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isFromAnimation = !isFromAnimation;
					// Without sound playing, jump to the last swing back and finish
					if (!SoundManager.instance().isPlayingSound()) {
						// After a to swing the counter becomes 5, so the next call runs the from
						// swing as number 6 and the call after that ends; after a from swing it
						// becomes 6, so the next call ends at once. Either way the image comes to
						// rest unrotated and at full size.
						if (isFromAnimation) {
							mCurrentAnimation = mAnimationCount - 1;
						} else {
							mCurrentAnimation = mAnimationCount;
						}
					}
					playAnimation();
				}
			});
		} else {
			// Resetting the counter lets the next tap fire onStartAnimation again; onEndAnimation
			// is sent before onClick.
			mCurrentAnimation = 0;
			sAnimationRunning = false;
			if (onClickListener != null) {
				onClickListener.onEndAnimation();
				onClickListener.onClick(this);
			}
		}
	}

	public static boolean isPlayingAnimation() {
		return sAnimationRunning;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
	
	private float mFirstTouchX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// The whole gesture is ignored while any thumb animates, but it is still reported as
		// handled.
		if (!sAnimationRunning) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mFirstTouchX = event.getX();
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				setUnTapState();
				mIsCanceled = true;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A zero start position means this gesture's swipe was already reported, so at
				// most one onMove is sent per gesture; a down exactly at x 0 counts as already
				// reported too.
				boolean processable = onClickListener != null & mFirstTouchX != 0;
				if (processable) {
					float delta = event.getX() - mFirstTouchX;
					// Example: down at 100 and a move to 130 give delta 30, above 25, so the
					// finger went right and onMove(false) is sent.
					if (delta > TOUCH_TOLERANCE) {
						onClickListener.onMove(false);
						mFirstTouchX = 0;
						// A swipe either way cancels the tap, so this gesture's ACTION_UP does not
						// click.
						mIsCanceled = true ;
						setUnTapState();
					} else if (delta < -TOUCH_TOLERANCE) {
						onClickListener.onMove(true);
						mFirstTouchX = 0;
						mIsCanceled = true ;
						setUnTapState();
					}
				}
				// Moves are reported as not handled; every other action returns true.
				handled = false;
			} else {
				// Down, up and cancel arrive here; setState has no branch for cancel, which was
				// handled above.
				setState(event.getAction());
			}
		}
		return handled;
	}

	private void setState(int action) {
		if (action == MotionEvent.ACTION_DOWN) {
			mIsCanceled = false ;
			setTapState();
		} else if (action == MotionEvent.ACTION_UP) {
			if (!mIsCanceled) {
				// With no sound the click is immediate; with one, onClick arrives only after the
				// animation chain finishes.
				if (mSoundPath == null) {
					if (onClickListener != null) {
						onClickListener.onClick(this);
					}
				} else {
					playIndexSound();
					playAnimation();
					setUnTapState();
				}
			}
		}
	}

	
	/**
	 * Because mIsSelect is only ever null or TRUE, this always shows the spark.
	 */
	private void setTapState() {
		if (mIsSelect == null || mIsSelect) {
			sparkView.setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	/**
	 * Hides the spark only when the thumb is not selected, so a selected thumb keeps it through
	 * touches.
	 */
	private void setUnTapState() {
		if (mIsSelect == null || !mIsSelect) {
			sparkView.setVisibility(View.GONE);
		}
		invalidate();
	}

	/**
	 * Selection is kept in mIsSelect, and the spark follows it at once.
	 */
	@Override
	public void setSelected(boolean select) {
		if (select) {
			mIsSelect = new Boolean(select);
		} else {
			mIsSelect = null;
		}
		if (select) {
			setTapState();
		} else {
			setUnTapState();
		}
	}

}
