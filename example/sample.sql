-- Sample load: each connection keeps its own temporary table.
CREATE TEMPORARY TABLE IF NOT EXISTS sample_orders (id INTEGER, amount NUMERIC(10, 2));
INSERT INTO sample_orders SELECT g, round((random() * 100)::numeric, 2) FROM generate_series(1, 50) AS g;
SELECT count(*), sum(amount) FROM sample_orders;
SELECT pg_sleep(0.2);
