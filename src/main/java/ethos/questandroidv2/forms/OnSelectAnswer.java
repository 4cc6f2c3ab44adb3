/*
 * Single callback for form pages: onClick receives button clicks, and onSelect receives the
 * answers chosen for a question.
 */
package ethos.questandroidv2.forms;

import android.view.View;

import com.selmedor.ethos.formsandroid.models.Answer;
import com.selmedor.ethos.formsandroid.models.Question;

import java.util.List;

public interface OnSelectAnswer extends View.OnClickListener {
    @Override
    void onClick(View view);

    void onSelect(Question question, List<Answer> answers);
}
