/*
 * Groups questions under a title and notes. The ID, title and notes are fixed at construction,
 * while the question list is attached later through setQuestions.
 */
package pt.brileza.android.gestechEquione.datatypes.forms;

import java.util.ArrayList;

public class QuestionGroup
{
    private final int salesupID;
    private final String title;
    private final String notes;
    /**
     * Null until setQuestions runs; the getter returns the same list object that was set, not a
     * copy.
     */
    private ArrayList<Question> questions;

    public QuestionGroup(int salesupID, String title, String notes)
    {
        this.salesupID = salesupID;
        this.title = title;
        this.notes = notes;
    }

    public int getSalesupID() { return salesupID; }

    public String getTitle() { return title; }

    public String getNotes() { return notes; }

    public void setQuestions(ArrayList<Question> questions) { this.questions = questions; }

    public ArrayList<Question> getQuestions() { return questions; }
}
