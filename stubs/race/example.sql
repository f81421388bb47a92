-- Example data for a try of the RACE stand-in database (schema.sql): the RACE user "engineer"
-- (password "engineer") may reach the site SITE1 at the high CPE password level. SITE1 is dialled
-- over PSTN without asking its site engineer, at the number that the stand-in modem connects to the
-- stand-in device (stubs/modem.properties); its CPE passwords are those the stand-in device is set
-- up with (stubs/device.properties).
insert into race_user (user_name, password_sha, contact_number, location)
    values ('engineer', race_password_hash('engineer', 'engineer'), '0100 200300', 'Support desk');
insert into race_site (site_id, customer_name, site_address, dial_type, dial_number, access_method,
                       contact_name, contact_number, contact_location)
    values ('SITE1', 'Example Customer', '1 High Street', 'PSTN', '5551234', 'AUTOMATIC',
            'Site engineer', '0100 600700', 'Reception');
insert into race_permission (user_name, site_id, password_level) values ('engineer', 'SITE1', 'HLP');
insert into race_cpe_password (site_id, password_level, password)
    values ('SITE1', 'HLP', 'site1-high'), ('SITE1', 'LLP', 'site1-low');
