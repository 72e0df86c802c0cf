/* Choice page (QuestionHtmlBuilder): one question, its options numbered from 1; the answer goes
   back as the 0-based option index, "flag#!#score#!#index", scored against the hidden key. */
var chosen = "";

function attr(id) {
    return document.getElementById(id).getAttribute("name");
}

function options() {
    var all = document.getElementsByTagName("p");
    var list = [];
    for (var i = 0; i < all.length; i++) {
        if (all[i].getAttribute("onclick") && all[i].getAttribute("onclick").indexOf("clickOn") == 0) {
            list.push(all[i]);
        }
    }
    return list;
}

function clickOn(i) {
    var list = options();
    for (var k = 0; k < list.length; k++) {
        list[k].className = k == i - 1 ? "optionDivCloose" : "optionDiv";
    }
    chosen = String(i - 1);
    /* setDone takes the question's number in the paper */
    if (window.jsToAndroid && jsToAndroid.setDone) { jsToAndroid.setDone(parseInt(attr("num"), 10)); }
}

function getResult(which) {
    var right = chosen !== "" && String(parseInt(chosen, 10) + 1) == attr("answer");
    var list = options();
    if (attr("trueShow") == "1") {
        for (var k = 0; k < list.length; k++) {
            if (String(k + 1) == attr("answer")) { list[k].className = "optionDivTrue"; }
            else if (String(k) == chosen) { list[k].className = "optionDivFalse"; }
        }
    }
    jsToAndroid.callBack([(right ? "0" : "1") + "#!#" + (right ? attr("score") : "0") + "#!#" + chosen]);
}

function insertUserInput(input) {
    if (input !== "" && input != "-1" && !isNaN(parseInt(input, 10))) {
        clickOn(parseInt(input, 10) + 1);
    }
}

function showAnswer(answer) {
    var p = document.getElementById("ansP");
    p.innerHTML = answer;
    p.style.display = "block";
}

function showQuestionIndex(index, first) {
}
