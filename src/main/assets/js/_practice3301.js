/* True or false page (HtmlPageBuilder, 3301): the passage, then each statement with T and F; the
   progress cells switch statements. A choice tells the app the question is done (setDone with
   its number, the cell's label); asked for the answers (showResults), the page marks each choice,
   "T" or "F", against the statement's hidden key (true_i) and returns "flag#!#score#!#choice". */
var choices = [];

function statements() {
    var all = document.getElementsByClassName("style3307");
    var list = [];
    for (var i = 1; i < all.length; i++) { list.push(all[i]); }
    return list;
}

function cell(i) {
    return document.getElementById("td" + i);
}

function init() {
    var list = statements();
    for (var i = 0; i < list.length; i++) {
        list[i].innerHTML += " <span class=\"judge\" onclick=\"judge(" + i + ",'T')\">T</span>"
            + " <span class=\"judge\" onclick=\"judge(" + i + ",'F')\">F</span>";
        choices.push("");
    }
    switchover_question(0);
}

function judge(i, value) {
    choices[i] = value;
    var marks = statements()[i].getElementsByClassName("judge");
    for (var k = 0; k < marks.length; k++) {
        marks[k].className = marks[k].innerText == value ? "judge chosen" : "judge";
    }
    jsToAndroid.setDone(parseInt(cell(i).innerText, 10));
}

function switchover_question(i) {
    var list = statements();
    for (var k = 0; k < list.length; k++) {
        list[k].style.display = k == i ? "block" : "none";
        if (cell(k)) { cell(k).style.borderBottom = k == i ? "3px solid #3fa9f5" : "3px solid #eeeeee"; }
    }
}

function showQuestionIndex(index, first) {
    switchover_question(parseInt(index, 10));
}

function showResults(subType, score, show) {
    var results = [];
    for (var i = 0; i < choices.length; i++) {
        var key = document.getElementById("true_" + i);
        var right = key != null && choices[i] == key.innerText;
        results.push((right ? "0" : "1") + "#!#" + (right ? score : "0") + "#!#" + choices[i]);
    }
    jsToAndroid.callBack(results);
}

function setRecords(subType, answers) {
    var list = answers.split(",");
    for (var i = 0; i < list.length && i < choices.length; i++) {
        if (list[i] == "T" || list[i] == "F") { judge(i, list[i]); }
    }
}

function mark() {
}
