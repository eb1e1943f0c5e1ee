-- Shared test data (tests that change rows use rows of their own)
INSERT INTO se_client (id, name, client_num, phone, id_card, area_code, area, address) VALUES
    (1, '张三', '370101001001001', '13800000001', '370101199001011234', 370101001001, '示例村', '一组'),
    (2, '李四', '370101001001002', '13800000002', NULL, NULL, NULL, NULL),
    (3, '王五', '370101001001003', '13800000003', NULL, 370101001002, NULL, NULL),
    (4, '赵六', '370101001001004', '1380000', NULL, NULL, NULL, NULL);
INSERT INTO se_client_card (id, card_addr, card_num, client_id, money, state) VALUES
    (1, 'A1B2C3D4', '3701010010001', 1, 50, 1);
INSERT INTO pr_intake (id, name) VALUES (1, 'Q-001'), (2, 'Q-002'), (3, 'Q-003'), (4, 'Q-004'), (5, 'Q-005'), (6, 'Q-006');
INSERT INTO pr_controller (intake_id, rtu_addr, protocol) VALUES
    (1, 'R001', 'p206V1'), (2, 'R002', 'p206V202404'), (3, 'R003', 'p206V1'), (5, 'R005', 'p206V1'), (6, 'R006', 'p206V1');
INSERT INTO se_virtual_card (id, vc_num, client_id, money, state, in_use) VALUES
    (1, 37010100100100001, 1, 100, 1, 0), (2, 37010100100100002, 1, 100, 1, 0),
    (3, 37010100100100003, 1, 100, 1, 0), (4, 37010100100100004, 1, 5, 1, 0);
INSERT INTO pr_intake_vc (intake_id, vc_id) VALUES (1, 1), (2, 2), (3, 3), (5, 4), (6, 6);
INSERT INTO pr_water_price (price) VALUES (0.5);
INSERT INTO rm_irrigate_profile (type, profile_name, default_value, unit) VALUES (1, '小流量', 10, 'm3/h'), (2, '大流量', 30, 'm3/h');
INSERT INTO se_recharge_profile (amount) VALUES (50), (10), (100);
INSERT INTO rm_open_close_valve_history (rtu_addr, intake_id, op_ic_card_no, op_dt, cl_dt, cl_this_amount, cl_remain_money) VALUES
    ('R001', 1, '3701010010001', '2025-05-01 08:00:00', '2025-05-01 09:00:00', 12.5, 43.75),
    ('R001', 1, '37010100100100001', '2025-05-02 08:00:00', '2025-05-02 10:00:00', 25, 87.5),
    ('R001', 1, '37010100100100001', '2025-05-03 08:00:00', NULL, NULL, NULL);
INSERT INTO ir_project (id, project_name) VALUES (1, '示范区');
INSERT INTO ir_irrigate_group (id, group_code) VALUES (1, '一组'), (2, '二组'), (3, '三组');
INSERT INTO ir_group_intake (group_id, intake_id) VALUES (1, 1), (1, 2), (2, 3);
INSERT INTO ir_group_client (group_id, client_id) VALUES (1, 1), (2, 1);
INSERT INTO ir_irrigate_unit (id, unit_name, intake_id, area) VALUES (1, '一号单元', 1, 20.5), (2, '二号单元', 2, 30);
INSERT INTO ir_unit_client (unit_id, client_id) VALUES (1, 1), (2, 1);
INSERT INTO se_virtual_card (id, vc_num, client_id, money, state, in_use) VALUES (5, 37010100100100005, 1, 30, 1, 0), (6, 37010100100100006, 1, 100, 1, 0);
INSERT INTO se_vc_refund (id, vc_id, client_id, money, refund_amount, after_refund, refund_status) VALUES
    (1, 5, 1, 30, 20, 10, 1), (2, 5, 1, 30, 20, 10, 1);
INSERT INTO se_vc_refund_item (refund_number, refund_id, order_number, refund_amount, refund_status) VALUES
    ('O101', 1, 'O1', 10, 1), ('O201', 1, 'O2', 10, 2), ('O301', 2, 'O3', 10, 1), ('O401', 2, 'O4', 10, 1);
-- valves that operator 200 opened and did not close
INSERT INTO rm_command_history (com_id, command_code, com_type, intake_id, rtu_addr, protocol, param, operator, result) VALUES
    (1, '97', 1, 6, 'R006', 'p206V1', '{"icCardNo":"37010100100100006"}', 200, 1),
    (2, '97', 1, 3, 'R003', 'p206V1', '{"icCardNo":"37010100100100003"}', 200, 1);
INSERT INTO rm_open_close_valve_last (rtu_addr, intake_id, op_ic_card_no, op_dt) VALUES
    ('R006', 6, '37010100100100006', '2025-05-01 08:00:00'), ('R003', 3, '37010100100100003', '2025-05-01 08:00:00');
