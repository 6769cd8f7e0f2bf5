/*
 * Immutable definition of one form question: its text, answer type, notes, list of allowed values,
 * flags for multiple choice, notes, mandatory and read-only, and the ID of its group. Every field
 * is final and set once by the constructor.
 */
package pt.brileza.android.gestechEquione.datatypes.forms;

public class Question
{
    private final int salesupID;
    private final String question;
    private final String answerType;
    private final String notes;
    /**
     * The array reference passed in is stored and later returned as is, so any change a caller
     * makes to its elements is seen by every holder of this Question.
     */
    private final String[] values;
    private final boolean multipleChoice;
    private final boolean hasNotes;
    private final boolean mandatory;
    private final boolean readOnly;
    private final int groupID;

    public Question(int salesupID, String question, String answerType, String notes, String[] values,
                    boolean multipleChoice, boolean hasNotes, boolean mandatory, boolean readOnly, int groupID)
    {
        this.salesupID = salesupID;
        this.question = question;
        this.answerType = answerType;
        this.notes = notes;
        this.values = values;
        this.multipleChoice = multipleChoice;
        this.hasNotes = hasNotes;
        this.mandatory = mandatory;
        this.readOnly = readOnly;
        this.groupID = groupID;
    }

    public int getSalesupID() { return salesupID; }

    public String getQuestion() { return question; }

    public String getAnswerType() { return answerType; }

    public String getNotes() { return notes; }

    public String[] getValues() { return values; }

    public boolean isMultipleChoice() { return multipleChoice; }

    public boolean isHasNotes() { return hasNotes; }

    public boolean isMandatory() { return mandatory; }

    public boolean isReadOnly() { return readOnly; }
}
