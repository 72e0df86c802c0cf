/* 2900 reading choice page: one option per question; answers go back as 0-based option indexes. */
var current = 0;
var chosen = [];

function questionCount() {
    return document.getElementById("div_qsoption").children.length;
}

function optionsOf(q) {
    return document.getElementById("div_qsoption").children[q].children;
}

function load(mode) {
    for (var q = 0; q < questionCount(); q++) {
        if (chosen[q] === undefined) {
            chosen[q] = "##SFFS##";
        }
    }
    showxiaoti(current);
}

function showxiaoti(index) {
    current = index;
    var groups = document.getElementById("div_qsoption").children;
    var texts = document.getElementById("div_qstext").children;
    var numbers = document.getElementById("div_qsnumber").children;
    for (var q = 0; q < groups.length; q++) {
        groups[q].style.display = q == index ? "block" : "none";
        if (texts[q]) { texts[q].style.display = q == index ? "block" : "none"; }
        if (numbers[q]) { numbers[q].className = q == index ? "p_number_select p_number_current" : "p_number_select"; }
    }
}

function switchover_question(index) {
    showxiaoti(index);
    if (window.jsToAndroid && jsToAndroid.timuChange) { jsToAndroid.timuChange(index); }
}

function select_check(q, o) {
    if (document.getElementById("trueShow").getAttribute("name") == "1" && document.body.getAttribute("data-done") == "1") {
        return;
    }
    chosen[q] = String(o);
    var options = optionsOf(q);
    for (var i = 0; i < options.length; i++) {
        options[i].className = i == o ? "p_round_background_white p_selected" : "p_round_background_white";
    }
    /* setDone takes the question's number in the paper, as its label shows */
    var numbers = document.getElementById("div_qsnumber").children;
    if (window.jsToAndroid && jsToAndroid.setDone) { jsToAndroid.setDone(parseInt(numbers[q].innerText, 10)); }
}

function get_user_answer() {
    var answers = [];
    for (var q = 0; q < questionCount(); q++) {
        answers.push(chosen[q] === undefined ? "##SFFS##" : chosen[q]);
    }
    jsToAndroid.getUserAnswer(answers, String(questionCount()));
}

/* list = [flags, inputs, options] */
function restoreanswer(list) {
    var inputs = list[1];
    for (var q = 0; q < inputs.length; q++) {
        if (inputs[q] !== "" && inputs[q] !== "##SFFS##") {
            select_check(q, parseInt(inputs[q], 10));
        }
    }
}

function mark(q, flag, input, option) {
    var options = optionsOf(q);
    var right = parseInt(option, 10) - 1;
    for (var i = 0; i < options.length; i++) {
        var css = "p_round_background_white";
        if (i == right) { css += " p_right"; }
        else if (String(i) == input && flag != "0") { css += " p_wrong"; }
        options[i].className = css;
    }
}

function showresults(flags, inputs, options) {
    document.body.setAttribute("data-done", "1");
    for (var q = 0; q < options.length; q++) {
        mark(q, flags[q], inputs[q], options[q]);
    }
}

function showresult(flag, input, option, q) {
    document.body.setAttribute("data-done", "1");
    mark(q, String(flag), String(input), String(option));
}
