-- Shipped rows of res/raw/version_record_db (DatabaseHelper role 2, copied per user): the course
-- modules and operations CourseUtils.getAuthStatus looks up (module id, operation id) before it
-- reads the user's entitlements in ts_course_auth. Entitlements, courses and records come from the
-- server or are made on the device. scope is the auth level LocalStudyDao.queryCourseAuth matches
-- at: 1 unit, 2 grade, 3 version, 4 course.
INSERT INTO ts_course_module (id, name, yingkao, scope, sort) VALUES
    (1, '基础训练', 0, 4, 1), (2, '同步学习', 0, 4, 2), (5, '口语训练', 0, 4, 5), (6, '听力训练', 0, 4, 6),
    (8, '学习服务', 0, 4, 8), (13, '作业', 0, 4, 13), (14, '考试', 0, 4, 14), (15, '竞赛', 0, 4, 15);
INSERT INTO ts_course_oper (id, name) VALUES (1, '查看'), (2, '练习'), (8, '使用');
INSERT INTO ts_course_module_oper (id, module_id, oper_id, scope, sort) VALUES
    (1, 1, 2, 4, 1), (2, 2, 1, 4, 1), (3, 2, 2, 4, 2), (4, 5, 2, 4, 1), (5, 6, 2, 4, 1), (6, 8, 1, 4, 1),
    (7, 13, 2, 4, 1), (8, 13, 8, 4, 2), (9, 14, 8, 4, 1), (10, 15, 8, 4, 1);
-- The avatar catalogue the portrait screens show (ChangeHeadPortraitActivity lists the groups,
-- ChangePortraitSelectActivity the portraits filed under the tapped group; AvatarDao draws
-- drawable portrait_<id> for each). changeAvatar on the server takes these ids.
INSERT INTO ts_avatar_group_name (id, group_id, group_name) VALUES (1, 1, '动物'), (2, 2, '卡通');
INSERT INTO ts_avatar (id, url, oss_name, size, update_time) VALUES
    (1, '', 'portrait_1', 0, '2024-09-01 00:00:00'), (2, '', 'portrait_2', 0, '2024-09-01 00:00:00'),
    (3, '', 'portrait_3', 0, '2024-09-01 00:00:00'), (4, '', 'portrait_4', 0, '2024-09-01 00:00:00'),
    (5, '', 'portrait_5', 0, '2024-09-01 00:00:00'), (6, '', 'portrait_6', 0, '2024-09-01 00:00:00');
INSERT INTO ts_avatar_group (id, group_id) VALUES (1, 1), (2, 1), (3, 1), (4, 2), (5, 2), (6, 2);
