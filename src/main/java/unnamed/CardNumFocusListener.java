/*
 * Focus handler for the card number field. On gaining focus it warns with a centered toast when
 * amounts exist but none is chosen. On losing focus it checks the space-stripped number and
 * reports an empty number, or one whose length fits no constraint, with a toast, a shake animation
 * and a one-second vibration.
 */
package unnamed;

import android.app.Service;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.mellario.payment.android.model.third.CardConstraint;

import java.util.Iterator;

final class CardNumFocusListener implements View.OnFocusChangeListener {
	final CardInputPresenter owner;
	
	private CardNumFocusListener(CardInputPresenter presenter) {
		owner = presenter;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor over the
	 * private one.
	 */
	CardNumFocusListener(CardInputPresenter presenter, byte unused) {
		this(presenter);
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus){
		if (hasFocus){
			if(owner.cardInfoMenu.getCardInfo().getAmountItems().size()!=0 && owner.amountSelected==0){
				Toast ask = Toast.makeText(owner.activity, ResourceHelper.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT"), Toast.LENGTH_LONG);
				ask.setGravity(Gravity.CENTER,0,0);
				ask.show();
			}
		}else if(!hasFocus){
			// cardNumEdit is non-null here, because onCreate attaches this listener only after
			// finding the field.
			String cardNum = owner.cardNumEdit.getText().toString().replace(" ", "");

			boolean hint = false;
			// A non-empty number passes when some constraint has no length limit or exactly its
			// length. With limits 17 and 19, a 16-character number fails and the toast reports 16.
			if(cardNum.length() != 0){
				// 没有任何约束匹配当前长度时提示
				hint = true;
				Iterator<CardConstraint> cardConstraints = owner.cardInfoMenu.getConstraints().iterator();
				while(cardConstraints.hasNext()){
					CardConstraint cardConstraint = cardConstraints.next();
					if(cardConstraint.getNumLen() == 0 || cardNum.length() == cardConstraint.getNumLen()){
						hint = false;
						break;
					}
					hint =true;
				}
				if(hint){
					Toast ask = Toast.makeText(owner.activity, ResourceHelper.getResourceString("R.string.INPUT_WRONG_CARD_LENTH_ERROR_HINT") +
							"\n当前卡号长度为：" + cardNum.length(), Toast.LENGTH_LONG);
					ask.setGravity(Gravity.CENTER,0,0);
					ask.show();
				}
			}else{
				Toast ask = Toast.makeText(owner.activity, ResourceHelper.getResourceString("R.string.INPUT_NULL_CARD_ERROR_HINT"), Toast.LENGTH_LONG);
				ask.setGravity(Gravity.CENTER,0,0);
				ask.show();
				hint = true;
			}
			if(hint){
				Animation shake = AnimationUtils.loadAnimation(owner.activity, ResourceHelper.getResourceId("R.anim.sm_shake"));
				owner.cardNumEdit.startAnimation(shake); // start animation
				owner.vibrator = (Vibrator)owner.activity.getSystemService(Service.VIBRATOR_SERVICE); 
				owner.vibrator.vibrate( 1000 );  
			}
		}
	}

}
