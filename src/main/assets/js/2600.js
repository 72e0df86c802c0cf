/* Written question page of the 2600 family (QuestionXmlParser): each question's "____" becomes an
   input; typing tells the app the question is done (setDone with its number, the "n、" before
   its text); asked for the answers (getuseranswer, get2609useranswer), the page returns them and
   the app grades them against the paper's keys (returnanswers). */
function questions() {
    return document.getElementsByClassName("divmargin_top");
}

function numberOf(question) {
    var span = question.getElementsByTagName("span")[0];
    return span ? parseInt(span.innerText, 10) : 1;
}

function load() {
    var all = questions();
    for (var i = 0; i < all.length; i++) {
        var p = all[i].getElementsByTagName("p")[0];
        var n = numberOf(all[i]);
        var input = "<input type=\"text\" class=\"input_2600\" oninput=\"jsToAndroid.setDone(" + n + ")\"/>";
        if (p.innerHTML.indexOf("____") >= 0) {
            p.innerHTML = p.innerHTML.replace(/_{2,}/, input);
        } else {
            p.innerHTML = p.innerHTML + "<br/>" + input;
        }
    }
    showxiaoti(0, questions().length > 0 ? numberOf(questions()[0]) : 1);
}

function inputs() {
    return document.getElementsByClassName("input_2600");
}

function showxiaoti(index, firstIndex) {
    var all = questions();
    for (var i = 0; i < all.length; i++) {
        all[i].style.display = "block";
    }
    if (all[index]) { all[index].scrollIntoView(); }
}

function getuseranswer() {
    var all = inputs();
    var answers = [];
    for (var i = 0; i < all.length; i++) {
        answers.push(all[i].value);
    }
    jsToAndroid.returnanswers(answers);
}

function get2609useranswer() {
    getuseranswer();
}

function restoreanswer(answers) {
    var all = inputs();
    for (var i = 0; i < all.length && i < answers.length; i++) {
        all[i].value = answers[i] == "-1" ? "" : answers[i];
    }
}

function submit_answer(marks) {
    var all = inputs();
    for (var i = 0; i < all.length && i < marks.length; i++) {
        all[i].className = "input_2600 " + (marks[i] == "0" ? "right" : "wrong");
    }
}

function no_submit_answer() {
}

function mainidea(show) {
    document.getElementById("div_parse").style.display = show ? "none" : "block";
}
