/*
 * Turns a JSON object into a tree of conditions joined by "and" and "or" arrays, then evaluates
 * that tree as answers are selected or deselected. Leaf conditions keep their flag between
 * evaluate calls, so a result reflects all earlier calls, not just the current one.
 */
package com.selmedor.ethos.formsandroid.models.depends;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Where {
    //DATA
    private Condition condition;
    private And and;
    private Or or;

    //CONSTRACTOR ,, FOR COMPLEX CONDITIONS
    public Where(JSONObject whereObject) throws  JSONException {
        build(whereObject);
    }

    //GETTER
    public Condition getCondition() {
        return this.condition;
    }

    public And getAnd() {
        return this.and;
    }

    public Or getOr() {
        return or;
    }

    /**
     * "and" and "or" must hold arrays; any other key becomes a Condition keyed by question code
     * with its string value as answer code, so several plain keys keep only the last iterated.
     */
    private void build(JSONObject whereObject) throws JSONException {

        Iterator<String> keys = whereObject.keys();

        while (keys.hasNext()){
            String key = keys.next();

            if(key.equals("and")){
                JSONArray obj = whereObject.getJSONArray(key);
                this.and = new And(obj);
            } else {
                if(key.equals("or")){
                    JSONArray obj = whereObject.getJSONArray(key);
                    this.or = new Or(obj);
                } else {
                    this.condition = new Condition(key , whereObject.getString(key));
                }
            }

        }
    }

    //TO EVALUATE Where AND RETURN RESULT => TRUE OR FALSE
    public boolean evaluate(String question_code , String answer_code , boolean isSelected){
        // When one object sets several branches, a plain condition wins over and, which wins over
        // or.
        if(this.condition != null){
            if(this.condition.getQuestion_code().equals(question_code) &&  this.condition.getAnswer_code().equals(answer_code) ){
                this.condition.setIsTrue(isSelected);
            }

            return  this.condition.getIsTrue();

        } else if(this.and != null){


            Where[] wheres = this.and.getWheres();
            boolean isTrue = true;

            // Every child is evaluated without stopping early, so each nested condition records
            // the selection; e.g. with children A and B, selecting A gives false, then selecting B
            // gives true.
            for (Where wh : wheres){
                boolean result = wh.evaluate(question_code , answer_code , isSelected);

                if(isTrue == true && result == true){
                    isTrue = true;
                } else {
                    isTrue = false;
                }
            }

            return isTrue;

        } else if(this.or != null){

            Where[] wheres = this.or.getWheres();
            boolean isTrue = false;

            for (Where wh : wheres){
                boolean result = wh.evaluate(question_code , answer_code , isSelected);

                if(isTrue == false && result == false){
                    isTrue = false;
                } else {
                    isTrue = true;
                }

            }

            return isTrue;

        }

        // Reached only for an object with no keys.
        return false;
    }
}
