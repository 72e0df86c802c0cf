-- Tables of the two local databases (utils/DatabaseHelper copies res/raw/record_db and
-- res/raw/version_record_db on first use). Both files carry every table, so a query reaches an
-- existing (maybe empty) table whichever of the two handles it goes through. Columns are those the
-- code reads and writes. Server-synced tables (DataSyncManager, SqliteSyncManager) keep the
-- server's row id in "id"; rows made on the device get "localid".

-- Textbooks
CREATE TABLE ts_bookversion (VersionId INTEGER, VersionName TEXT, SchoolType INTEGER);
CREATE TABLE ts_grade (GradeId INTEGER, GradeName TEXT);
CREATE TABLE ts_book (BookId INTEGER, VersionId INTEGER, GradeId INTEGER, SchoolType INTEGER, BookName TEXT);
CREATE TABLE ts_unittype (TypeId INTEGER, TypeName TEXT, ShortName TEXT);
CREATE TABLE ts_bookunit_info (Id INTEGER, BookId INTEGER, VersionId INTEGER, GradeId INTEGER, Unit TEXT, Title TEXT);

-- Words, phrases, grammar, articles
CREATE TABLE ts_category (CategoryId INTEGER, CategoryText TEXT);
CREATE TABLE ts_word_basic (WordId INTEGER, WordText TEXT, CategoryId INTEGER, Meaning TEXT, PhoneticEn TEXT,
    PhoneticAm TEXT, VoicePath TEXT, PicturePath TEXT, Level INTEGER, Plural TEXT, Past TEXT, PastParticiple TEXT,
    PresentParticiple TEXT, ThreeSingle TEXT, More TEXT, Most TEXT, Prefix TEXT, Suffix TEXT, Root TEXT, Same TEXT,
    Against TEXT, Chunk TEXT, Derive TEXT, Discriminate TEXT, Method TEXT, Mnemonic TEXT);
CREATE TABLE ts_word_index (Id INTEGER, WordId INTEGER, VersionId INTEGER, GradeId INTEGER, Unit TEXT,
    CategoryId INTEGER, SampleEn TEXT, SampleCh TEXT, VoicePath TEXT);
CREATE TABLE ts_phrase_basic (PhraseId INTEGER, PhraseText TEXT, WordText TEXT, Meaning TEXT, VoicePath TEXT);
CREATE TABLE ts_gramma (ItemId INTEGER, ItemName TEXT, PhraseText TEXT);
CREATE TABLE ts_xxgramma (Id INTEGER, GrammaId INTEGER, Gramma TEXT, Meaning TEXT, GrammaText TEXT,
    VersionId INTEGER, GradeId INTEGER, Unit TEXT);
-- Each unit's teaching aims: its words and grammar points (UnitMasterLoader scores mastery over them).
CREATE TABLE teaching_purpose (Id INTEGER, VersionId INTEGER, GradeId INTEGER, UnitId TEXT, WordString TEXT,
    GrammarString TEXT);
CREATE TABLE ts_xxkw_article (Id INTEGER, ArticleId INTEGER, QsContent TEXT, VersionId INTEGER, GradeId INTEGER,
    UnitId TEXT);
CREATE TABLE ts_module_index (Id INTEGER, ModuleId INTEGER, Module_Order INTEGER, ArticleId INTEGER,
    VersionId INTEGER, GradeId INTEGER, UnitId TEXT);
CREATE TABLE ts_link_knowldge (TestId INTEGER, KnowledgeId INTEGER, KnowledgeType INTEGER, ItemNum INTEGER);
CREATE TABLE ts_lddw_index (DWId INTEGER, DWSrc TEXT, TestId INTEGER, VersionId INTEGER, GradeId INTEGER,
    Unit TEXT, SubType INTEGER, TaskType INTEGER);

-- Tests and papers
CREATE TABLE ts_test (TestId INTEGER, TypeId INTEGER, SubType INTEGER, MainType INTEGER, TaskType INTEGER,
    QsNum INTEGER, QsContent TEXT, HintText TEXT, MainIdea TEXT, Score REAL, KnowledgeId INTEGER,
    KnowledgeType INTEGER, VersionId INTEGER, GradeId INTEGER, Unit TEXT);
CREATE TABLE ts_test_index (TestId INTEGER, QsType INTEGER, TypeId INTEGER, SubType INTEGER, VersionId INTEGER,
    GradeId INTEGER, Unit TEXT, TaskType INTEGER, ProvinceId INTEGER, CityId INTEGER);
CREATE TABLE ts_test_types_main (MainType INTEGER, TypeId INTEGER, TypeText TEXT, kind INTEGER);
CREATE TABLE ts_test_types_sub (MainType INTEGER, SubType INTEGER, SubKind INTEGER, TypeText TEXT, Score REAL);
CREATE TABLE ts_test_resource (test_id INTEGER, name TEXT, type INTEGER, origin INTEGER);
CREATE TABLE ts_paper_info (id TEXT, PaperId INTEGER, PaperName TEXT, StructId INTEGER, PCStructId INTEGER,
    Config TEXT, TaskType INTEGER, PaperKind INTEGER, Application INTEGER, VersionId INTEGER, GradeId INTEGER,
    SubType INTEGER, ProvinceId INTEGER, CityId INTEGER);
CREATE TABLE ts_paper_structs (PaperStructId INTEGER, PaperId INTEGER, iniText TEXT);
CREATE TABLE ts_papers_tests (PaperId INTEGER, TestId INTEGER, QsNum INTEGER, SubType INTEGER);
CREATE TABLE ts_paper_cities (PaperId INTEGER, ProvinceId INTEGER, CityId INTEGER);
CREATE TABLE ts_subtype_cities (SubType INTEGER, ProvinceId INTEGER, CityId INTEGER);
CREATE TABLE ts_test_unit_level_cities (TestId INTEGER, TypeId INTEGER, SubType INTEGER, GradeId INTEGER,
    Unit TEXT, Level INTEGER DEFAULT 0);
CREATE TABLE ts_test_unit_level_local (TestId INTEGER, TypeId INTEGER, SubType INTEGER, GradeId INTEGER,
    Unit TEXT, Level INTEGER DEFAULT 0);
CREATE TABLE ts_test_unit_level_classic (TestId INTEGER, TypeId INTEGER, SubType INTEGER, Kind INTEGER,
    Level INTEGER DEFAULT 0);

-- Regions
CREATE TABLE ts_provinces (ProvinceId INTEGER, ProvinceName TEXT);
CREATE TABLE ts_cities (CityId INTEGER, ProvinceId INTEGER, CityName TEXT);
CREATE TABLE ts_zones (ZoneId INTEGER, CityId INTEGER, ZoneName TEXT);

-- Settings
CREATE TABLE ts_config (describe TEXT, content TEXT);
CREATE TABLE ts_resource (id INTEGER, package_type INTEGER, school_type INTEGER, real_grade_id INTEGER,
    version_id INTEGER, grade_id INTEGER, unit_id TEXT, zip_size INTEGER, unzip_size INTEGER, url TEXT, type INTEGER,
    create_time TEXT, download_status INTEGER DEFAULT 0, zip_status INTEGER DEFAULT 0);

-- User and class
CREATE TABLE ts_user (id INTEGER, username TEXT, name TEXT, phone TEXT, email TEXT, qq TEXT, weixin TEXT, blog TEXT,
    register_type INTEGER, register_time TEXT, login_time TEXT, status INTEGER, temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_user_expand (id INTEGER, user_id INTEGER, province_id INTEGER, city_id INTEGER,
    zone_id INTEGER, school_id INTEGER, school_name TEXT, school_store_state INTEGER, grade_id INTEGER,
    class_id INTEGER, class_name TEXT, book_version_id INTEGER, version_alias_id INTEGER, version_id INTEGER,
    status INTEGER, apply_time TEXT, refuse_type INTEGER, refuse_reason TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_user_default_book (id INTEGER, user_id INTEGER, book_id INTEGER, version_id INTEGER,
    version_alias_id INTEGER, book_version_id INTEGER, grade_id INTEGER, unit_id TEXT, school_type INTEGER);
CREATE TABLE ts_user_sn (id INTEGER, user_id INTEGER, sn TEXT);
CREATE TABLE ts_sn_book (id INTEGER, product_number TEXT, version_id INTEGER, grade_id INTEGER);
CREATE TABLE ts_phone (id INTEGER, user_id INTEGER, phone TEXT);
CREATE TABLE ts_class (id INTEGER, school_id INTEGER, grade_id INTEGER, name TEXT, teacher_id INTEGER, status INTEGER);
CREATE TABLE ts_class_user (id INTEGER, class_id INTEGER, user_id INTEGER, status INTEGER);
CREATE TABLE ts_class_apply (id INTEGER, pid INTEGER, ptype INTEGER, class_id INTEGER, teacher_id INTEGER,
    user_id INTEGER, userId INTEGER, apply_time TEXT, status INTEGER, refuse_type INTEGER, refuse_reason TEXT,
    temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_online_class (id INTEGER, school_id INTEGER, grade_id INTEGER, name TEXT);
CREATE TABLE ts_avatar (id INTEGER, url TEXT, oss_name TEXT, size INTEGER, update_time TEXT);
CREATE TABLE ts_avatar_group (id INTEGER, group_id INTEGER);
CREATE TABLE ts_avatar_group_name (id INTEGER, group_id INTEGER, group_name TEXT);
CREATE TABLE ts_avatar_user (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, pic_id INTEGER, status INTEGER);
CREATE TABLE ts_book_version_alias (id INTEGER, province_id INTEGER, city_id INTEGER, zone_id INTEGER,
    book_version_id INTEGER, school_type INTEGER, alias TEXT, status INTEGER, created_at TEXT, updated_at TEXT);

-- Courses and entitlements
CREATE TABLE ts_course (id INTEGER, name TEXT, school_type INTEGER, version_id INTEGER, yingkao INTEGER,
    grade_type INTEGER, description TEXT, status INTEGER);
CREATE TABLE ts_user_course (id INTEGER, user_id INTEGER, course_id INTEGER, course_type INTEGER, status INTEGER,
    school_type INTEGER, version_id INTEGER, grade_id INTEGER);
CREATE TABLE ts_course_book (id INTEGER, course_id INTEGER, version_id INTEGER, grade_id INTEGER,
    real_grade_id INTEGER, book_id INTEGER, school_type INTEGER, course_type INTEGER, status INTEGER, user_id INTEGER);
CREATE TABLE ts_course_history (id INTEGER, user_id INTEGER, course_id INTEGER, course_type INTEGER,
    start_time TEXT, end_time TEXT, pay_status INTEGER, sn_id INTEGER, status INTEGER, course_city_id INTEGER,
    alias TEXT);
CREATE TABLE ts_course_module (id INTEGER, name TEXT, yingkao INTEGER, scope INTEGER, sort INTEGER, course_id INTEGER);
CREATE TABLE ts_course_module_oper (id INTEGER, module_id INTEGER, oper_id INTEGER, scope INTEGER, sort INTEGER);
CREATE TABLE ts_course_oper (id INTEGER, name TEXT);
CREATE TABLE ts_course_auth (id INTEGER, course_id INTEGER, school_type INTEGER, version_id INTEGER,
    grade_id INTEGER, unit_id TEXT, module_id INTEGER, oper_id INTEGER, data_type INTEGER, mode INTEGER,
    scope INTEGER, status INTEGER);

-- Homework
CREATE TABLE ts_homework (id INTEGER, title TEXT, struct_id INTEGER, struct_type INTEGER, config TEXT,
    practice_time TEXT, end_time TEXT, status INTEGER, PaperId INTEGER);
CREATE TABLE ts_homework_test (id INTEGER, work_id INTEGER, test_id INTEGER, test_order INTEGER);

-- Records and levels
CREATE TABLE ts_practice_record (localid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, practice_type INTEGER,
    practice_id TEXT, grade_id TEXT, version_id TEXT, unit TEXT, complete_time TEXT, duration_time TEXT,
    submit_time TEXT, score TEXT, ascore TEXT, comment TEXT, is_comment TEXT, user_id TEXT, config TEXT,
    temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_test_record (localid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, practice_record_localid TEXT,
    practice_record_id TEXT, test_type TEXT, qstype TEXT, item_order TEXT, qsnum TEXT, test_id TEXT, answer TEXT,
    score TEXT, ascore TEXT, comment TEXT, Mp3 TEXT, user_id TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_personal_knowledge_level (localid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT,
    knowledge_type INTEGER, knowledge_id TEXT, user_id TEXT, practice_times INTEGER, right_times INTEGER,
    level INTEGER, last_time TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_personal_test_level (localid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, type INTEGER,
    test_id TEXT, item_order INTEGER, user_id TEXT, practice_times INTEGER, right_times INTEGER, level INTEGER,
    last_time TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_personal_wordpart_level (localid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, type INTEGER,
    word_id TEXT, item_order INTEGER, user_id TEXT, practice_times INTEGER, right_times INTEGER, level INTEGER,
    last_time TEXT, temp1 TEXT, temp2 TEXT, temp3 TEXT);
CREATE TABLE ts_personal_question (localid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, type INTEGER, testid TEXT,
    savereason TEXT, savetime TEXT, SaveUnit TEXT, SaveGrade TEXT, user_id TEXT, PracticeType INTEGER,
    MainType INTEGER, SubType INTEGER, TypeId INTEGER, QsNum INTEGER, QsContent TEXT);

-- Messages
CREATE TABLE ts_message_types (id INTEGER, type_id INTEGER UNIQUE, type_name TEXT, logo_url TEXT, is_hidden INTEGER DEFAULT 0,
    is_deleted INTEGER DEFAULT 0, is_show_badge_num INTEGER DEFAULT 1, event_type INTEGER DEFAULT 0, event_data TEXT);
CREATE TABLE ts_messages (id INTEGER, message_id INTEGER UNIQUE, message_original_id INTEGER, message_type INTEGER,
    message_subtype INTEGER, title TEXT, summary TEXT, image_url TEXT, event_type INTEGER, event_data TEXT,
    alert_type INTEGER, alert_category INTEGER, model_num INTEGER, start_time TEXT, expire_time TEXT,
    have_read INTEGER DEFAULT 0, is_deleted INTEGER DEFAULT 0);
