-- Teaching content of res/raw/record_db (DatabaseHelper role 1), a small set made for this
-- project: one textbook version (1) for grades 3 and 4 (二年级上册 / 二年级下册), two units each.
-- A unit id is BookId (4 digits) + unit type (2) + number (2): 01030101 is book 0103, type 01
-- ("Unit"), number 01; TextbookDao.getUnitName shows it as "Unit01".

INSERT INTO ts_bookversion VALUES (1, '通用版', 1);

INSERT INTO ts_grade VALUES (1, '一年级上册'), (2, '一年级下册'), (3, '二年级上册'), (4, '二年级下册'),
    (5, '三年级上册'), (6, '三年级下册'), (7, '四年级上册'), (8, '四年级下册'), (9, '五年级上册'),
    (10, '五年级下册'), (11, '六年级上册'), (12, '六年级下册');

INSERT INTO ts_book VALUES (103, 1, 3, 1, '英语二年级上册'), (104, 1, 4, 1, '英语二年级下册');

INSERT INTO ts_unittype VALUES (1, '单元', 'Unit');

INSERT INTO ts_bookunit_info VALUES
    (1, 103, 1, 3, '01030101', 'Hello!'),
    (2, 103, 1, 3, '01030102', 'Colours'),
    (3, 104, 1, 4, '01040101', 'Animals'),
    (4, 104, 1, 4, '01040102', 'Food');

INSERT INTO ts_category VALUES (1, 'n.'), (2, 'v.'), (3, 'adj.'), (4, 'int.'), (5, 'pron.');

-- WordId, WordText, CategoryId, Meaning, PhoneticEn, PhoneticAm, VoicePath, PicturePath, Level, then the
-- word forms (empty where they don't apply)
INSERT INTO ts_word_basic (WordId, WordText, CategoryId, Meaning, PhoneticEn, PhoneticAm, VoicePath, PicturePath,
    Level, Plural) VALUES
    (1001, 'hello', 4, '你好', '/həˈləʊ/', '/həˈloʊ/', 'hello.mp3', 'hello.jpg', 1, ''),
    (1002, 'hi', 4, '嗨', '/haɪ/', '/haɪ/', 'hi.mp3', 'hi.jpg', 1, ''),
    (1003, 'goodbye', 4, '再见', '/ˌɡʊdˈbaɪ/', '/ˌɡʊdˈbaɪ/', 'goodbye.mp3', 'goodbye.jpg', 1, ''),
    (1004, 'name', 1, '名字', '/neɪm/', '/neɪm/', 'name.mp3', 'name.jpg', 1, 'names'),
    (1005, 'red', 3, '红色的', '/red/', '/red/', 'red.mp3', 'red.jpg', 1, ''),
    (1006, 'red', 1, '红色', '/red/', '/red/', 'red.mp3', 'red.jpg', 1, ''),
    (1007, 'blue', 3, '蓝色的', '/bluː/', '/bluː/', 'blue.mp3', 'blue.jpg', 1, ''),
    (1008, 'green', 3, '绿色的', '/ɡriːn/', '/ɡriːn/', 'green.mp3', 'green.jpg', 1, ''),
    (1009, 'cat', 1, '猫', '/kæt/', '/kæt/', 'cat.mp3', 'cat.jpg', 1, 'cats'),
    (1010, 'dog', 1, '狗', '/dɒɡ/', '/dɔːɡ/', 'dog.mp3', 'dog.jpg', 1, 'dogs'),
    (1011, 'bird', 1, '鸟', '/bɜːd/', '/bɜːrd/', 'bird.mp3', 'bird.jpg', 1, 'birds'),
    (1012, 'apple', 1, '苹果', '/ˈæpl/', '/ˈæpl/', 'apple.mp3', 'apple.jpg', 1, 'apples'),
    (1013, 'bread', 1, '面包', '/bred/', '/bred/', 'bread.mp3', 'bread.jpg', 1, ''),
    (1014, 'eat', 2, '吃', '/iːt/', '/iːt/', 'eat.mp3', 'eat.jpg', 1, '');

-- Id, WordId, VersionId, GradeId, Unit, CategoryId, SampleEn, SampleCh, VoicePath
INSERT INTO ts_word_index VALUES
    (1, 1001, 1, 3, '01030101', 4, 'Hello, I''m Tom.', '你好，我是汤姆。', 'hello_s.mp3'),
    (2, 1002, 1, 3, '01030101', 4, 'Hi, Amy!', '嗨，埃米！', 'hi_s.mp3'),
    (3, 1003, 1, 3, '01030101', 4, 'Goodbye, Miss Li.', '再见，李老师。', 'goodbye_s.mp3'),
    (4, 1004, 1, 3, '01030101', 1, 'What''s your name?', '你叫什么名字？', 'name_s.mp3'),
    (5, 1005, 1, 3, '01030102', 3, 'I like red.', '我喜欢红色。', 'red_s.mp3'),
    (6, 1007, 1, 3, '01030102', 3, 'The sky is blue.', '天空是蓝色的。', 'blue_s.mp3'),
    (7, 1008, 1, 3, '01030102', 3, 'The tree is green.', '树是绿色的。', 'green_s.mp3'),
    (8, 1009, 1, 4, '01040101', 1, 'I have a cat.', '我有一只猫。', 'cat_s.mp3'),
    (9, 1010, 1, 4, '01040101', 1, 'The dog can run.', '狗会跑。', 'dog_s.mp3'),
    (10, 1011, 1, 4, '01040101', 1, 'The bird can fly.', '鸟会飞。', 'bird_s.mp3'),
    (11, 1012, 1, 4, '01040102', 1, 'I like apples.', '我喜欢苹果。', 'apple_s.mp3'),
    (12, 1013, 1, 4, '01040102', 1, 'Have some bread.', '吃点面包吧。', 'bread_s.mp3'),
    (13, 1014, 1, 4, '01040102', 2, 'Let''s eat.', '我们吃饭吧。', 'eat_s.mp3'),
    (14, 1006, 1, 3, '01030102', 1, 'Red is my favourite colour.', '红色是我最喜欢的颜色。', 'red_n_s.mp3');

INSERT INTO ts_phrase_basic VALUES (2001, 'good morning', 'morning', '早上好', 'good_morning.mp3'),
    (2002, 'thank you', 'thank', '谢谢你', 'thank_you.mp3');

INSERT INTO ts_gramma VALUES (3001, '问候语', 'Hello! / Hi!');

-- Id, GrammaId, Gramma, Meaning, GrammaText, VersionId, GradeId, Unit
INSERT INTO ts_xxgramma VALUES
    (1, 301, '<b>问候与告别</b>', '见面说 Hello / Hi，分别说 Goodbye / Bye。',
        '见面打招呼用 Hello 或 Hi，分别时用 Goodbye 或 Bye。例句：Hello, I''m Tom. Goodbye, Amy.', 1, 3, '01030101'),
    (2, 302, '<b>询问名字</b>', '用 What''s your name? 问名字，用 My name is ... 回答。',
        '问别人的名字用 What''s your name?，回答用 My name is ... 或 I''m ...。例句：What''s your name? My name is Amy.', 1, 3, '01030101'),
    (3, 303, '<b>颜色词作表语</b>', '用 It''s + 颜色 说明事物的颜色。',
        '说明事物的颜色用 It''s + 颜色词。例句：It''s red. The sky is blue.', 1, 3, '01030102'),
    (4, 304, '<b>can 表示能力</b>', 'can 后面跟动词原形，表示“能、会”。',
        'can 后面跟动词原形，表示能力。例句：The bird can fly. The dog can run.', 1, 4, '01040101'),
    (5, 305, '<b>like 表示喜欢</b>', 'I like + 名词复数 表示喜欢某类东西。',
        '表示喜欢某类东西用 I like + 名词复数。例句：I like apples.', 1, 4, '01040102');

-- Articles of the text module: Id, ArticleId, QsContent (<p>English<CnText>中文</CnText></p>...), VersionId, GradeId, UnitId
INSERT INTO ts_xxkw_article VALUES
    (1, 4001, '<p>Hello, I''m Tom.<CnText>你好，我是汤姆。</CnText></p><p>Hi, Tom. I''m Amy.<CnText>你好，汤姆。我是埃米。</CnText></p>', 1, 3, '01030101'),
    (2, 4002, '<p>What''s your name?<CnText>你叫什么名字？</CnText></p><p>My name is Sam.<CnText>我叫萨姆。</CnText></p>', 1, 3, '01030101'),
    (3, 4003, '<p>Look! It''s red.<CnText>看！它是红色的。</CnText></p><p>I like red.<CnText>我喜欢红色。</CnText></p>', 1, 3, '01030102'),
    (4, 4004, '<p>I have a cat.<CnText>我有一只猫。</CnText></p><p>It''s cute.<CnText>它很可爱。</CnText></p>', 1, 4, '01040101'),
    (5, 4005, '<p>I like apples.<CnText>我喜欢苹果。</CnText></p><p>Me too.<CnText>我也是。</CnText></p>', 1, 4, '01040102');

-- Id, ModuleId, Module_Order, ArticleId (= ts_xxkw_article.Id), VersionId, GradeId, UnitId
INSERT INTO ts_module_index VALUES
    (1, 1, 1, 1, 1, 3, '01030101'),
    (2, 1, 2, 2, 1, 3, '01030101'),
    (3, 2, 1, 3, 1, 3, '01030102'),
    (4, 3, 1, 4, 1, 4, '01040101'),
    (5, 4, 1, 5, 1, 4, '01040102');

INSERT INTO ts_provinces VALUES (15, '山东省');
INSERT INTO ts_cities VALUES (328, 15, '济南市');
INSERT INTO ts_zones VALUES (3001, 328, '历下区');

-- The text module's recordings: test_id is the article's Id, downloaded as <Id>.mp3 (ResourceDownloader)
INSERT INTO ts_test_resource VALUES (1, '1.mp3', 1, 1), (2, '2.mp3', 1, 1), (3, '3.mp3', 1, 1), (4, '4.mp3', 1, 1),
    (5, '5.mp3', 1, 1);
-- Names of the question main types the papers use (DataAnalysisActivity titles its bars with them).
INSERT INTO ts_test_types_main (MainType, TypeId, TypeText, kind) VALUES (2900, 2900, '阅读理解', 1), (3100, 3100, '语法填空', 1);
-- The units' teaching aims: the words and grammar points ts_word_index and ts_xxgramma file under them.
INSERT INTO teaching_purpose (Id, VersionId, GradeId, UnitId, WordString, GrammarString) VALUES
    (1, 1, 3, '01030101', '1001,1002,1003,1004', '301,302'), (2, 1, 3, '01030102', '1005,1006,1007,1008', '303'),
    (3, 1, 4, '01040101', '1009,1010,1011', '304'), (4, 1, 4, '01040102', '1012,1013,1014', '305');
