package com.selmedor.ethos.formsandroid;

import com.selmedor.ethos.formsandroid.exceptions.AnswerNotExistsException;
import com.selmedor.ethos.formsandroid.exceptions.OutOfBoundsException;
import com.selmedor.ethos.formsandroid.models.Node;
import com.selmedor.ethos.formsandroid.models.Prefix;
import com.selmedor.ethos.formsandroid.models.Question;
import com.selmedor.ethos.formsandroid.models.Response;
import com.selmedor.ethos.formsandroid.models.depends.Condition;
import com.selmedor.ethos.formsandroid.models.depends.Where;
import com.selmedor.ethos.formsandroid.models.responses.EndResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All nodes sit in one ordered list: the page prefix, then each question's prefix, the question
 * and its linked nodes. mLocation is an index into this list, and moving forward skips nodes that
 * are not available.
 */
public class Graph {

    private List<Node> vertices;

    private int mLocation;  //Location of current question

    /**
     * Constructor de grafo.
     *
     * @param formTemplate  JSON object - formTemplate
     * @param answers       JSON array (answers)
     * @throws JSONException If the specified JSONObject is unable to parse
     */
    public Graph(JSONObject formTemplate, JSONArray answers) throws JSONException {
        mLocation = 0;
        vertices = new ArrayList<>();
        build(formTemplate);
        initSelectedAnswers(answers);
    }

    public int getSize() {
        return vertices.size();
    }

    public int getNumberQuestions() {
        // Scans backward, so the result is the position of the last Question, e.g. 12 for
        // questions numbered 1 to 12. It is 0 when there is no question.
        for (int i = vertices.size() - 1; i >= 0; i--) {
            if (vertices.get(i) instanceof Question) {
                return ((Question) vertices.get(i)).getPosition();
            }
        }

        return 0;
    }

    public int getLocation() {
        return mLocation;
    }

    public Node getCurrent() {
        // Null when the location sits on an EndResponse, which means the form has ended.
        Node currentNode = vertices.get(mLocation);
        if (currentNode instanceof EndResponse)
            return null;

        return vertices.get(mLocation);
    }


    public Node getNext(List<String> ansList) throws OutOfBoundsException, AnswerNotExistsException {
        Node current = getCurrent();
        // Answers are applied before the scan so that dependent nodes get their availability
        // updated before the loop below reads it.
        selectAnswer(ansList, current);

        Node nextNode = null;

        // Takes the first available node after the current one. If none is available, the location
        // stays put and null is returned.
        for (int i = mLocation + 1, size = vertices.size(); i < size; i++) {
            Node node = vertices.get(i);
            if (node.isAvailable()) {
                // Lets getPrev jump straight back over the nodes that were skipped.
                node.setParent_location(mLocation); //Propagar la localizacion de la antigua pregunta
                mLocation = i; //Actualiza la localizacion de la nueva pregunta.
                // Condicion para evitar retornar un Nodo sin posibilidad de procesar
                if (!(node instanceof EndResponse)) {
                    nextNode = node;
                }
                // The location still moves onto an EndResponse, so getCurrent returns null from
                // now on.
                break;
            }
        }

        return nextNode;
    }


    public Node getPrev() {
        // -1 means this node was never reached through getNext, e.g. the first vertex, so there is
        // nothing to go back to. The vertex is read directly, because getCurrent is null on an
        // EndResponse, which also goes back to the node it was reached from.
        int parent_location = vertices.get(mLocation).getParentLocation();
        if (parent_location == -1)
            return getCurrent();

        Node currentNode = vertices.get(mLocation);
        //Reset de location parent
        currentNode.setParent_location(-1);

        //Des-marcar las respuestas dadas
        if (currentNode instanceof Question) {
            ((Question) currentNode).unSelectAnswers();
        }

        // Returns to the recorded parent, not simply the previous index.
        mLocation = parent_location;

        return getCurrent();
    }

    /**
     * Retorna la cadena de vertices traspasados hasta llegar a la pregunta actual.
     * Incluye Prefix.
     *
     * @return previous locations
     */
    public List<Node> getPreviousNodesPath() {

        List<Node> previousLocations = new ArrayList<>();
        Node node;

        // Visited nodes (those with a parent location) are collected, and Prefix nodes are
        // collected even if not visited. Inserting at 0 keeps the result in forward order.
        for (int i = mLocation - 1; i >= 0; i--) {
            node = vertices.get(i);

            if (node.getParentLocation() != -1) {
                previousLocations.add(0, node);
            } else if (node instanceof Prefix) {
                previousLocations.add(0,node);
            }

        }

        return previousLocations;
    }

    // ------------------- Seleccion de respuesta ---------------------------------------------

    /**
     * Procesar entrada de usuario.
     * <p> Marcar las respuesta correspondientes en los nodos.</p>
     * <p> <b>Graph solo puede interactuar con los nodos Question, Prefix</b></p>
     * <p> Si se pasa null, se usan las respuestas ya marcadas.</p>
     *
     * @param ansCodes respuestas.
     * @throws AnswerNotExistsException Si una respuesta no coincide().
     * @throws OutOfBoundsException     No se respuesto la pregunta
     */
    private void selectAnswer(List<String> ansCodes, Node current) throws OutOfBoundsException, AnswerNotExistsException {
        /*
         * Para leer Prefix-text no se necesitan la lista.
         * Para Free-Text se deberia recibir una lista con un ans
         * Para fixed-answer se deberia recibir una lista con respuesta fija
         * */
        if (current instanceof Prefix || current instanceof Response) {
            // Prefix and Response nodes take no answer. Null or an empty list passes, and any code
            // raises AnswerNotExistsException naming the first one.
            if (ansCodes != null) {
                if (ansCodes.size() > 0) {
                    throw new AnswerNotExistsException(ansCodes.get(0));
                }
            }
        }

        if (current instanceof Question) {

            //Verificar que la lista de respuestas es valida
            if (ansCodes == null) {
                if (((Question) current).getSelectedAnswersCodes().size() == 0) {
                    //Si getNext se llama sin respuesta
                    throw new OutOfBoundsException();
                }
            } else if (!((Question) current).containAnswers(ansCodes)) {
                throw new AnswerNotExistsException();
            }
            //La lista de respuesta fue valida
            ((Question) current).selectAnswer(ansCodes);

        }
    }


    // ------------------- Construccion ------------------------------------------------------------

    private void build(JSONObject formTemplate) {
        buildPrefixes(formTemplate);
        try {
            // Throws when _questions is missing or not an array. The graph then holds only the
            // page prefix, if there is one.
            formTemplate.getJSONArray("_questions");
            buildQuestions(formTemplate);
        } catch (JSONException e) {
            // Sin preguntas validas.
        }

    }

    private void buildPrefixes(JSONObject formObject) {
        //Instructiones de la Pagina
        String prefix = formObject.optString("instructions_mobile");

        String page_prefix = "";
        //Prefijo de la pagina
        if (formObject.has("page_prefix")) {
            boolean pre_page_prefix;
            try {
                pre_page_prefix = formObject.getInt("pre_page_prefix") == 1;
            } catch (JSONException e) {
                pre_page_prefix = false;
            }
            // The fixed sentence is added only when pre_page_prefix is exactly 1. A missing or
            // non-integer value counts as false.
            page_prefix += (pre_page_prefix ? "When answering the following questions, \n please refer to your situation " : "");
            page_prefix += formObject.optString("page_prefix", "");
        }

        if (prefix != null) {
            prefix += " \n\n ";
        } else {
            prefix = "";
        }

        prefix += page_prefix;

        // Text that is only whitespace, e.g. just the separator, adds no Prefix vertex.
        if (!prefix.trim().equals("")) {
            addVertex(new Prefix(Prefix.PAGE_PREFIX, prefix));
        }

    }

    private void buildQuestions(JSONObject formObject) throws JSONException {
        JSONArray questions = formObject.optJSONArray("_questions");
        JSONArray responses = formObject.optJSONArray("_responses");

        if (questions != null) {

            JSONObject currentQuestionObject;
            Question currentQuestion;
            Prefix currentPrefix;

            for (int i = 0; i < questions.length(); i++) {

                currentQuestionObject = questions.getJSONObject(i);
                currentQuestion = new Question(currentQuestionObject, responses);

                // A question's own prefix goes just before it, so the forward walk reaches the
                // prefix first.
                if (currentQuestion.hasPrefix()) {
                    currentPrefix = currentQuestion.getPrefix();
                    addVertex(currentPrefix);
                }
                addVertex(currentQuestion);

            }
        }
    }

    /**
     * Linked nodes built from influences go right after their node, and only the first node per
     * answer code is added. Their order across codes follows HashMap iteration, which is not
     * defined.
     */
    private void addVertex(Node node) {
        vertices.add(node);
        for (Map.Entry<String, List<Node>> entry : node.getNeighbours().entrySet()) {
            Node n = entry.getValue().get(0);
            vertices.add(n);
        }

        addEdges(node);
    }

    private void addEdges(Node node) {

        // The first vertex has nothing before it to depend on.
        if (vertices.size() <= 1) {
            return;
        }

        if (node instanceof Question) {

            Where depend = ((Question) node).getDepend();
            if (depend != null) {
                addDepend(node, depend);
            }

        }
    }


    /**
     * And and Or are not told apart here. Each nested condition adds the same link, and combining
     * them is left to Where.
     */
    private void addDepend(Node node, Where where) {
        if (where == null) {
            return;
        }

        //Caso Simple
        if (where.getCondition() != null) {
            Condition condition = where.getCondition();
            String qCode = condition.getQuestion_code();
            String aCode = condition.getAnswer_code();
            addDepend(node, qCode, aCode);
        }
        // Primer Caso Compuesto
        else {
            //Caso And
            if (where.getAnd() != null) {
                for (Where anWhere : where.getAnd().getWheres()) {
                    addDepend(node, anWhere);
                }
            } else if (where.getOr() != null) {
                for (Where anWhere : where.getOr().getWheres()) {
                    addDepend(node, anWhere);
                }
            }
        }
    }


    private void addDepend(Node dependNode, String question_code, String answer_code) {

        if (dependNode == null) {
            return;
        }

        if (question_code == null || answer_code == null) {
            return;
        }

        // Searches backward from the dependent node, so a dependency can only point to an earlier
        // question, and the nearest match wins. Only the condition codes are trimmed.
        for (int i = vertices.indexOf(dependNode) - 1; i >= 0; i--) {
            Node node = vertices.get(i);
            if (node instanceof Question) {
                // Se encontro la pregunta necesaria
                if (((Question) node).getCode().equals(question_code.trim())) {
                    //Se agrega el vertice correspondientes a la lista de inferencia por cierta respuesta
                    node.addNeighbour(answer_code.trim(), dependNode);
                    break;
                }
            }
        }
    }


    // Select Answers
    private void initSelectedAnswers(JSONArray responses) throws JSONException {
        // Null (form not in progress) leaves everything unmarked and the location at 0.
        if (responses != null) {
            for (int i = 0; i < responses.length(); i++) {
                JSONObject resp = responses.getJSONObject(i);

                Node node = getQuestionById(resp.getString("questionId"));
                if (node instanceof Question) {
                    Question q = (Question) node;
                    List<String> selectedCodes = q.getSelectedAnswersCodes(resp);
                    if (selectedCodes != null) {
                        try {
                            // Saved answers that do not match are logged and skipped, so the form
                            // still loads.
                            selectAnswer(selectedCodes, node);
                        } catch (AnswerNotExistsException e) {
                            e.printStackTrace();
                        } catch (OutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (responses.length() > 0) {
                //Ubicar el puntero en la ultima respuesta.
                Node node;
                // Replays forward with null until a question has nothing marked or the end is
                // reached. This leaves the location on the first unanswered question.
                do {
                    try {
                        node = getNext(null);
                    } catch (OutOfBoundsException e) {
                        break;
                    } catch (AnswerNotExistsException e) {
                        break;
                    }
                } while (node != null);
            }

        }
    }

    // Get node
    private Node getQuestionById(String id) {
        // buscando question
        for (Node node : vertices) {
            if (node instanceof Question) {
                if (((Question) node).getId().equals(id)) {
                    return node;
                }
            }
        }
        return null;
    }


}
