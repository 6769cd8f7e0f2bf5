package pt.brileza.android.gestechEquione.datatypes.forms;

/**
 * One answer of a form: the question it answers and the answer as text (POS_FORM_LN).
 */
public class FormLine
{
    private final int questionID;
    private final String answer;

    public FormLine(int questionID, String answer)
    {
        this.questionID = questionID;
        this.answer = answer;
    }

    public int getQuestionID() { return questionID; }

    public String getAnswer() { return answer; }
}
